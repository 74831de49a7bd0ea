/*
 * Holds one row's menu: the context its views are built with, the items in the order they were
 * added, and the row's view type, which the adapter sets before the menu creator fills the menu.
 */
package com.velrelin.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * 一行的侧滑菜单：按添加顺序保存菜单项
 */
public class SwipeMenu {

	private Context mContext;
	/**
	 * Item order is kept as added, and SwipeMenuView turns the item at index i into the button
	 * that reports click index i.
	 */
	private List<SwipeMenuItem> mItems;
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
		mItems = new ArrayList<SwipeMenuItem>();
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public int getViewType() {
		return mViewType;
	}

	public void setViewType(int viewType) {
		this.mViewType = viewType;
	}
}
