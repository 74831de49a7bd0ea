/* Stand-in for xUtils 2's PauseOnScrollListener (not served): loads are not paused; both scroll events go on to the
 * wrapped listener (the app's load-more lives there). */
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {
	private final AbsListView.OnScrollListener customListener;

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling,
			AbsListView.OnScrollListener customListener) {
		this.customListener = customListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (customListener != null) {
			customListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (customListener != null) {
			customListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
