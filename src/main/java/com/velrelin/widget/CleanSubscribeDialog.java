/*
 * Confirmation dialog with a prompt image, a clean button, a cancel button and a close icon.
 * onCreate sizes the image to 80% of the screen width, keeping the drawable's aspect ratio, and
 * widens the window to fit it plus a margin. Clean dismisses the dialog and then notifies the
 * OnClickCleanListener, while cancel and close only dismiss. show and dismiss catch and ignore any
 * exception the Dialog throws.
 */
package com.velrelin.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.ScreenTools;
import com.velrelin.yournextcar.R;

public class CleanSubscribeDialog extends Dialog implements android.view.View.OnClickListener {
    private ImageView iv_prompt_img;
    private ImageView iv_close_dialog;
    private Button btn_clean;
    private Button btn_cancle;
    private Context context;
    private OnClickCleanListener listener;


    private static int theme = R.style.customProgressDialog_style;

    public CleanSubscribeDialog(Context context) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the drawable's dimensions into outWidth and outHeight; no pixels are decoded
        // and no bitmap is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.icon_clean_subscribe, options);
        int picH = options.outHeight;
        int picW = options.outWidth;

        int ImageWidth = (int) (ScreenTools.instance().getScreenWidth() * 0.8);
        // Height scales by the same ratio as width, multiplying before dividing. A 600×400 image
        // on a 1080 px screen gives width 864 and height 400*864/600 = 576, truncated to an int.
        int ImageHeight = picH * ImageWidth / picW;


        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clean_subscribe, null);
        setContentView(view);
        initView();
        // Runs after initView, which is where iv_prompt_img is found.
        iv_prompt_img.setLayoutParams(new RelativeLayout.LayoutParams(ImageWidth, ImageHeight));

        //重新设置窗口大小
        Window win = getWindow();
        WindowManager.LayoutParams p = win.getAttributes();
        // The window is the image width plus 15dp, e.g. 864 plus dip2px(15) on a 1080 px screen.
        p.width = (int) (ScreenTools.instance().getScreenWidth() * 0.8) + ScreenTools.instance().dip2px(15);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        win.setAttributes(p);
    }

    /**
     * 方法功能：初始化控件
     */
    private void initView() {
        iv_prompt_img = (ImageView) findViewById(R.id.iv_prompt_img);
        iv_close_dialog = (ImageView) findViewById(R.id.iv_close_dialog);
        btn_clean = (Button) findViewById(R.id.btn_clean);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);

        iv_close_dialog.setOnClickListener(this);
        btn_clean.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.btn_clean:
                // Dismisses before the callback, so the dialog is gone when the listener runs;
                // setOnClickCleanListener must have been called first.
                dismiss();
                listener.OnClickClean();
                break;
            case R.id.iv_close_dialog:
                dismiss();
                break;
        }
    }

    /**
     * 方法功能：显示对话框，忽略显示时抛出的异常
     */
    @Override
    public void show() {
        // Any exception from super.show is caught and discarded, so a failed display gives no
        // signal to the caller.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    //监听
    public void setOnClickCleanListener(OnClickCleanListener listener) {
        this.listener = listener;
    }

    public interface OnClickCleanListener {
        void OnClickClean();
    }

}
