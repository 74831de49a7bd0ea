/*
 * ViewPager subclass that adds no behavior; both constructors pass straight through to ViewPager.
 */
package com.velrelin.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HistoryViewPager extends ViewPager {

	public HistoryViewPager(final Context context,final AttributeSet attrs) {
		super(context,attrs);
	}
	
	public HistoryViewPager(final Context context) {
		super(context);
	}

}
