/*
 * ViewPager that turns exceptions during touch handling into a false result: any Exception while
 * deciding interception, and IllegalArgumentException while handling a touch. Returning false
 * means the event is neither intercepted nor consumed here.
 */
package com.velrelin.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FragmentsViewpager extends ViewPager {

	public FragmentsViewpager(Context context) {
		super(context);
	}

	public FragmentsViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			return false;
		}

	}
	
}
