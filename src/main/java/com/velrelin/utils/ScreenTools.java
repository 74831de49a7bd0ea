/*
 * Stateless singleton that reads display metrics from the application context on each call, giving
 * the screen width and dp or sp to px conversion with rounding by + 0.5.
 */
package com.velrelin.utils;

import android.util.DisplayMetrics;

import com.velrelin.bapp.BaseApplication;

/**
 * 类描述：屏幕尺寸与单位换算
 */
public class ScreenTools {
	private static ScreenTools screenTools;

	public static synchronized ScreenTools instance() {
		if (screenTools == null) {
			screenTools = new ScreenTools();
		}
		return screenTools;
	}

	private static DisplayMetrics metrics() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics();
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int dip2px(float dpValue) {
		return (int) (dpValue * metrics().density + 0.5f);
	}

	/**
	 * scaledDensity also follows the user's font size setting, so text sizes scale with that
	 * setting.
	 */
	public static int sp2px(float spValue) {
		return (int) (spValue * metrics().scaledDensity + 0.5f);
	}
}
