/*
 * Places children left to right and starts a new row when the next child, margins included, would
 * pass the available width. onMeasure walks the visible children to add up row widths and heights
 * and to record the row count. onLayout repeats the same wrapping walk over the measured sizes to
 * position each child. The LayoutParams overrides give each child MarginLayoutParams, which both
 * passes cast to.
 */
package com.velrelin.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行，并记下行数
 */
public class XCFlowLayout extends ViewGroup {
	/**
	 * Row count from the latest onMeasure: 0 before the first measure and whenever no child is
	 * visible.
	 */
	private int lineCount = 0;

	public XCFlowLayout(Context context) {
		super(context);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 最近一次测量得到的行数
	 */
	public int getLineCount() {
		return lineCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so all children stay on one row; in other
		// modes the room is the spec size minus horizontal padding.
		int maxWidth = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: sizeWidth - getPaddingLeft() - getPaddingRight();
		int width = 0, height = 0, lineWidth = 0, lineHeight = 0, lines = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Nothing is marked as used, so each child is measured against the full parent specs
			// and may be as wide as the whole view.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lines > 0 && lineWidth + childWidth > maxWidth) {
				// 换行
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
				lines++;
			} else {
				if (lines == 0) {
					lines = 1;
				}
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last row is never closed inside the loop, so its width and height are added here
		// before the padding.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		lineCount = lines;
		setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : resolveSize(width, widthMeasureSpec),
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
						: resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right limit in the view's own coordinates; because left starts at paddingLeft, this is
		// the same limit as maxWidth when the view keeps its measured width.
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// left > paddingLeft means the row already holds a child, so the first child of a row
			// is never pushed down; the next row starts below the tallest child of the row above.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
