/*
 * Converts dp to px: density times dp plus 0.5, truncated, which rounds to the nearest pixel; 3 dp
 * at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.velrelin.utils;

import android.content.Context;

/**
 * 类描述：dp 与 px 的换算
 */
public class DisplayUtils {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
