package com.velrelin.SwipeMenuListView;

/**
 * Implementations add the menu's content to the SwipeMenu passed in.
 */
public interface SwipeMenuCreator {

	/**
	 * 用于实现menu的内容
	 * @param menu
	 */
	void create(SwipeMenu menu);
}
