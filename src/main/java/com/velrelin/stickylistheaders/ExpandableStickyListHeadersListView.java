/*
 * Subclass that only forwards constructors, so layouts and code can refer to the list under the
 * project package. The one-, two- and three-argument forms cover creation in code, XML inflation
 * and a default style.
 */
package com.velrelin.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带分组悬停头部的列表，由 se.emilsjolander:stickylistheaders 的同名类实现；
 * 本项目的 StickyListHeadersAdapter 是该库接口的子接口。
 */
public class ExpandableStickyListHeadersListView extends se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView {

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
