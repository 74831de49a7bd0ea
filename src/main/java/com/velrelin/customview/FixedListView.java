/*
 * ListView subclass with only the three standard constructors, adding no behavior of its own. It
 * acts exactly like ListView but can be named in layouts and code as a distinct type.
 */
package com.velrelin.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 历史记录子页面的列表，放在SwipeRefreshLayout中，按普通ListView滚动和加载更多。
 */
public class FixedListView extends ListView {

	public FixedListView(final Context context) {
		super(context);
	}

	public FixedListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

}
