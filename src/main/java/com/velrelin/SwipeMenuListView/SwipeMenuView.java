/*
 * Builds a horizontal strip of buttons from a SwipeMenu once, at construction, with one button per
 * item in order. Each button's view id is its item index, and onClick passes that id on as the
 * click index. Taps are reported only while the owning SwipeMenuLayout, set through setLayout,
 * says the row is open.
 */
package com.velrelin.SwipeMenuListView;

import java.util.List;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑菜单的视图：每个菜单项是一个竖直的LinearLayout，子0为图标ImageView(有图标时)，子1为标题TextView(有标题时)
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private SwipeMenuListView mListView;
	private SwipeMenuLayout mLayout;
	private SwipeMenu mMenu;
	private OnSwipeItemClickListener onItemClickListener;
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		mListView = listView;
		mMenu = menu;
		List<SwipeMenuItem> items = menu.getMenuItems();
		// Ids start at 0 and follow item order, so index 0 is the first item added.
		int id = 0;
		for (SwipeMenuItem item : items) {
			addItem(item, id++);
		}
	}

	private void addItem(SwipeMenuItem item, int id) {
		// Item width sets the button width, and MATCH_PARENT height lets the button fill the row
		// height the layout measures.
		LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		// 同一个菜单项被每一行共用，各行用各自的Drawable
		parent.setBackgroundDrawable(copy(item.getBackground()));
		parent.setOnClickListener(this);
		addView(parent);
		if (item.getIcon() != null) {
			ImageView iv = new ImageView(getContext());
			iv.setImageDrawable(copy(item.getIcon()));
			parent.addView(iv);
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			TextView tv = new TextView(getContext());
			tv.setText(item.getTitle());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(item.getTitleSize());
			tv.setTextColor(item.getTitleColor());
			parent.addView(tv);
		}
	}

	private Drawable copy(Drawable d) {
		// A drawable with no constant state can't be copied and is used as it is.
		if (d == null || d.getConstantState() == null) {
			return d;
		}
		return d.getConstantState().newDrawable().mutate();
	}

	@Override
	public void onClick(View v) {
		// A tap only counts when the layout's state is open, so buttons in a closed row do
		// nothing.
		if (onItemClickListener != null && mLayout.isOpen()) {
			onItemClickListener.onItemClick(this, mMenu, v.getId());
		}
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setLayout(SwipeMenuLayout mLayout) {
		this.mLayout = mLayout;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		// Set by SwipeMenuLayout.setPosition on every bind; the adapter reads it to report which
		// row was tapped.
		this.position = position;
	}

	public static interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}
}
