/*
 * Scroll view holding a vertical column of fixed-height text rows, with offset blank rows before
 * and after the items so the first and last items can reach the middle. The selected index follows
 * the scroll position, rounded to the nearest row. The selected row is drawn in theme blue and the
 * rest in grey, and the listener fires on each change. After a touch ends, the view waits 300 ms
 * and then glides to line up the selected row.
 */
package com.velrelin.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrelin.utils.ScreenTools;
import com.velrelin.yournextcar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示2*offset+1行，中间一行为选中项，停下时对齐到最近的一项
 */
public class WheelView extends ScrollView {
	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	/**
	 * Must be set before setItems, because the padding rows are created there and both measuring
	 * and coloring read this value.
	 */
	private int offset = 1;
	private int itemHeight;
	/** 选中项在items中的下标 */
	private int selectedIndex = 0;
	private OnWheelViewListener onWheelViewListener;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		// Each row is 40 dp in pixels, and all scroll targets are whole multiples of this height.
		itemHeight = ScreenTools.instance().dip2px(40);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		views.removeAllViews();
		// 上下各补offset个空行，使首尾项也能停在中间
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		for (String item : items) {
			views.addView(createView(item));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		refreshItemView();
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		tv.setSingleLine(true);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setText(item);
		return tv;
	}

	public void setSeletion(final int position) {
		selectedIndex = position;
		refreshItemView();
		post(new Runnable() {
			@Override
			public void run() {
				// Posted so the scroll runs after layout, once the content has height. Scrolling
				// by position rows places that item in the middle, since offset blank rows sit
				// above it.
				scrollTo(0, position * itemHeight);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为2*offset+1行
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: with 40 px rows, a scroll of 70 rounds 1.75 to 2, so item 2 is selected. The
		// result indexes items, not children, because the blank rows shift every child down by
		// offset.
		int index = Math.round((float) t / itemHeight);
		// Repeats of the current index are skipped, so the listener fires once per new item.
		// setSeletion updates selectedIndex before scrolling, so its own scroll normally raises no
		// callback.
		if (index >= 0 && index < items.size() && index != selectedIndex) {
			selectedIndex = index;
			refreshItemView();
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// 松手后对齐到选中项
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// Uses the selectedIndex current when the delayed task runs, not the value at
					// release.
					smoothScrollTo(0, selectedIndex * itemHeight);
				}
			}, 300);
		}
		return b;
	}

	private void refreshItemView() {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			// Child i shows item i minus offset, so the blank padding rows never match the
			// selected index.
			tv.setTextColor(i - offset == selectedIndex ? getResources().getColor(R.color.blue_theme) : Color.GRAY);
		}
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}
}
