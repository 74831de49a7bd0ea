/*
 * Image view that draws its drawable as a filled circle centred in the padded area, using a bitmap
 * shader scaled so the image's shorter side spans the circle. It then optionally strokes a border
 * ring around the circle. Border width, color and overlay come from XML attributes, and the two
 * setters change width and color and invalidate so the view redraws. A drawable that is not a
 * BitmapDrawable is rendered into a new bitmap on every draw.
 */
package com.velrelin.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velrelin.yournextcar.R;

/**
 * 圆形头像：图片裁成圆形绘制，边框宽度大于0时外圈画一道边框
 */
public class CircleImageView extends ImageView {
	private int mBorderWidth;
	private int mBorderColor = Color.BLACK;
	/**
	 * When true, the image fills the full circle and the border is drawn over its edge. When
	 * false, the image radius shrinks by the border width.
	 */
	private boolean mBorderOverlay;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderColor = borderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float outer = Math.min(w, h) / 2f;
		// Example: a 100 by 80 content area gives outer 40; with a border of 4 and no overlay, the
		// image radius is 36.
		float radius = mBorderOverlay ? outer : outer - mBorderWidth;
		// With no image, or when the border leaves no room for one (for example a border of 40 on
		// outer 40), nothing is drawn, not even the border.
		if (bitmap == null || radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// 按短边缩放并居中，铺满圆形
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centred on its path, so a radius of outer minus half the width keeps the
			// ring entirely inside the content area.
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report a negative value, so width and height are
		// floored at 2 pixels because createBitmap rejects sizes that are not positive.
		int bw = Math.max(drawable.getIntrinsicWidth(), 2);
		int bh = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
