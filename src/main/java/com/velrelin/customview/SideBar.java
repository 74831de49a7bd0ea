/*
 * Vertical index bar that draws its letters top to bottom in equal slots and maps touches to those
 * slots. While a finger is down, it shows a background, highlights the touched letter in blue,
 * reports the letter to the listener and shows it in the attached text view. On release or cancel
 * it clears the background, the highlight and the text view. The callback fires only when the
 * touched slot changes.
 */
package com.velrelin.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

/**
 * 右侧字母索引条：首项“热”，其后A-Z；触摸时回调所在字母并在中间的TextView上显示
 */
public class SideBar extends View {

	/**
	 * Public and static, so every instance shares this array and a change to it alters all bars.
	 */
	public static String[] b = { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 when none is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#2c9afe") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			// The y value is the text baseline, so each letter sits at the bottom of its slot. For
			// example, a height of 270 gives 10 px slots, and letter 2 sits at baseline 30.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
			// Reset clears color, typeface, antialiasing and size, which the loop sets again for
			// the next letter.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int oldChoose = choose;
		// Example: a touch at y 135 on a 270 px bar gives 135 / 270 * 27 = 13.5, which truncates
		// to slot 13, "M".
		final int c = (int) (event.getY() / getHeight() * b.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Slots outside 0 to 26, produced by drags above or below the bar, are ignored, and so
			// is a repeat of the current slot.
			if (oldChoose != c && c >= 0 && c < b.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Returning true consumes every event, so the bar keeps receiving the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
