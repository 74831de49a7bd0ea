/* Stand-in for xUtils 2's util.LogUtils (not served; not the app's com.velrelin.utils.LogUtils): e(String) only. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	private LogUtils() {
	}

	public static void e(String content) {
		Log.e("xUtils", String.valueOf(content));
	}
}
