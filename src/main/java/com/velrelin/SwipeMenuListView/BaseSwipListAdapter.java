package com.velrelin.SwipeMenuListView;

import android.widget.BaseAdapter;

/**
 * 具体的SwipListView实现的Adapter
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

	/**
	 * 是否支持触摸滑动
	 * @param position item索引
	 * @return true支持
	 */
	public boolean getSwipEnableByPosition(int position) {
		// Default lets every row swipe; override to lock rows by position.
		return true;
	}

}
