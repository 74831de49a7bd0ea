/*
 * Compound view that inflates a layout with a radio group of four buttons and four image views. It
 * styles every button and image from XML attributes and shows only the image paired with the
 * checked button. The three-argument constructor first reads the attributes into fields, then
 * inflates and finds the child views, then styles them, then attaches the group listener. Each
 * step depends on the fields set by the one before.
 */
package com.velrelin.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrelin.utils.LogUtils;
import com.velrelin.yournextcar.R;

public class MyRadioButtonIV extends FrameLayout {

    private RadioGroup rg;
    private RadioButton rb1, rb2, rb3, rb4;

    private ImageView iv1, iv2, iv3, iv4;

    private int lastPos = 0;

    /**
     * These values are read once in the constructor and copied into every button and image by
     * initData; changing them later does not restyle views already set up.
     */
    private Drawable drawable;
    private float textSize;
    private int textColor;
    private String text;

    public MyRadioButtonIV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The indexes 0 to 3 below are positions within R.styleable.MyAttrs, so the order of these
        // reads must match that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyAttrs);
        drawable = typedArray.getDrawable(0);
        // Falls back to 30 when the attribute is absent. The value is in pixels and is later
        // applied with COMPLEX_UNIT_PX, so 30 stays 30 px on any screen density.
        textSize = typedArray.getDimension(1, 30);
        textColor = typedArray.getColor(2, 0xffffffff);
        text = typedArray.getString(3);
        typedArray.recycle();
        LogUtils.logPrienter(text);
        initViews(context);
        initData();
        setListener();
    }

    public MyRadioButtonIV(Context context) {
        // Passes null attributes, so every styled value comes from the defaults in the
        // three-argument constructor.
        this(context, null);
    }

    public MyRadioButtonIV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButton getRb1() {
        return rb1;
    }

    /**
     * Replaces only the field; the inflated button stays in the layout and still drives image
     * switching, which matches on view ids rather than on these fields.
     */
    public void setRb1(RadioButton rb1) {
        this.rb1 = rb1;
    }

    public RadioButton getRb2() {
        return rb2;
    }

    public void setRb2(RadioButton rb2) {
        this.rb2 = rb2;
    }

    public RadioButton getRb3() {
        return rb3;
    }

    public void setRb3(RadioButton rb3) {
        this.rb3 = rb3;
    }

    public RadioButton getRb4() {
        return rb4;
    }

    public void setRb4(RadioButton rb4) {
        this.rb4 = rb4;
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.customview_radiobutton_layout, this);
        findViews();
    }

    private void setListener() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, checking the third button makes iv3 VISIBLE and the other three
                // INVISIBLE. INVISIBLE rather than GONE keeps each image's layout space. An id
                // matching no case, such as -1 when the check is cleared, leaves visibility
                // unchanged.
                switch (checkedId) {
                    case R.id.rb1_for_custom:
                        iv1.setVisibility(VISIBLE);
                        iv2.setVisibility(INVISIBLE);
                        iv3.setVisibility(INVISIBLE);
                        iv4.setVisibility(INVISIBLE);
                        break;
                    case R.id.rb2_for_custom:
                        iv2.setVisibility(VISIBLE);
                        iv1.setVisibility(INVISIBLE);
                        iv3.setVisibility(INVISIBLE);
                        iv4.setVisibility(INVISIBLE);
                        break;
                    case R.id.rb3_for_custom:
                        iv3.setVisibility(VISIBLE);
                        iv2.setVisibility(INVISIBLE);
                        iv1.setVisibility(INVISIBLE);
                        iv4.setVisibility(INVISIBLE);
                        break;
                    case R.id.rb4_for_custom:
                        iv4.setVisibility(VISIBLE);
                        iv2.setVisibility(INVISIBLE);
                        iv3.setVisibility(INVISIBLE);
                        iv1.setVisibility(INVISIBLE);
                        break;
                }
            }
        });
    }

    private void initData() {
        rbSettings(rb1);
        rbSettings(rb2);
        rbSettings(rb3);
        rbSettings(rb4);

        ivSettings(iv1);
        ivSettings(iv2);
        ivSettings(iv3);
        ivSettings(iv4);
    }

    private void ivSettings(ImageView iv) {
        iv.setImageDrawable(drawable);
    }

    /**
     * Pixels are used because textSize already holds the pixel value from getDimension; passing it
     * as sp would scale it a second time.
     */
    private void rbSettings(RadioButton rb) {
        rb.setText(text);
        rb.setTextColor(textColor);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void findViews() {
        rg = (RadioGroup) findViewById(R.id.rg_for_custom);
        rb1 = (RadioButton) findViewById(R.id.rb1_for_custom);
        rb2 = (RadioButton) findViewById(R.id.rb2_for_custom);
        rb3 = (RadioButton) findViewById(R.id.rb3_for_custom);
        rb4 = (RadioButton) findViewById(R.id.rb4_for_custom);

        iv1 = (ImageView) findViewById(R.id.iv1_for_cunstom);
        iv2 = (ImageView) findViewById(R.id.iv2_for_cunstom);
        iv3 = (ImageView) findViewById(R.id.iv3_for_cunstom);
        iv4 = (ImageView) findViewById(R.id.iv4_for_cunstom);
    }

    public interface CheckChangedListener {
        void onCheckChangedBtnFirst(MyRadioButtonIV iv, RadioButton rb);

        void onCheckChangedBtnSecond(MyRadioButtonIV iv, RadioButton rb);

        void onCheckChangedBtnThird(MyRadioButtonIV iv, RadioButton rb);

        void onCheckChangedBtnFourth(MyRadioButtonIV iv, RadioButton rb);
    }

    private CheckChangedListener listener;

    public void setOnCheckChangedListener(CheckChangedListener listener) {
        this.listener = listener;
    }
}
