/*
 * Grid view that measures tall enough to show every row, so it does not scroll inside a parent
 * list. After its children are drawn, it draws light grey one-pixel lines between cells.
 */
package com.velrelin.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 带分割线的GridView，放在ListView头部时全部展开、不滚动
 */
public class LineGridView extends GridView {

	private Paint linePaint;

	public LineGridView(Context context) {
		super(context);
		init();
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(Color.parseColor("#E5E5E5"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size lets the grid take its full content height. The
		// value is shifted right by two because the top two bits of a measure spec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int column = getNumColumns();
		int count = getChildCount();
		if (column <= 0) {
			return;
		}
		// Start index of the last row. Example: 7 children in 3 columns give lastRowStart 6, so
		// children 0 to 5 get a bottom line and child 6 does not.
		int lastRowStart = (count - 1) / column * column;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// 非每行最后一个画右边线，非最后一行画下边线
			if ((i + 1) % column != 0) {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
			}
			if (i < lastRowStart) {
				canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
			}
		}
	}
}
