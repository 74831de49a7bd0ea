/*
 * Image view that clips its drawing to a rounded rectangle the size of the view, with rounding
 * switched on or off for each corner separately. Corner radii default to 5 dp on both axes and can
 * be overridden by XML attributes, and every corner flag defaults to true. On each draw the path
 * is rebuilt from the current size, the canvas is clipped, the base image drawing runs, and the
 * clip is then removed.
 */
package com.velrelin.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrelin.yournextcar.R;

/**
 * 圆角图片：按roundWidth/roundHeight裁出四个角(各角可由isDraw*关闭)
 */
public class RoundConnerImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	private boolean isDrawLiftUp = true;
	private boolean isDrawRightUp = true;
	private boolean isDrawLiftDown = true;
	private boolean isDrawRightDown = true;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundConnerImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundConnerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundConnerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		// Multiplying by density turns dp into pixels, so 5 dp at density 2 gives 10 px.
		roundWidth = 5 * density;
		roundHeight = 5 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			isDrawLiftUp = a.getBoolean(R.styleable.RoundAngleImageView_isDrawLiftUp, true);
			isDrawRightUp = a.getBoolean(R.styleable.RoundAngleImageView_isDrawRightUp, true);
			isDrawLiftDown = a.getBoolean(R.styleable.RoundAngleImageView_isDrawLiftDown, true);
			isDrawRightDown = a.getBoolean(R.styleable.RoundAngleImageView_isDrawRightDown, true);
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 圆角顺序：左上、右上、右下、左下
		float[] radii = {
				isDrawLiftUp ? roundWidth : 0, isDrawLiftUp ? roundHeight : 0,
				isDrawRightUp ? roundWidth : 0, isDrawRightUp ? roundHeight : 0,
				isDrawRightDown ? roundWidth : 0, isDrawRightDown ? roundHeight : 0,
				isDrawLiftDown ? roundWidth : 0, isDrawLiftDown ? roundHeight : 0 };
		path.reset();
		// The rectangle covers the whole view, including any padding.
		rect.set(0, 0, getWidth(), getHeight());
		// addRoundRect takes eight values, an x and a y radius per corner, so a disabled corner
		// gets 0 for both and stays square.
		path.addRoundRect(rect, radii, Path.Direction.CW);
		// Restoring to the saved count removes the clip afterwards, so later drawing on this
		// canvas is not cut to the rounded shape.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
