/* Stand-in for TalkingData's TCAgent (the analytics service can't be reached): the called members, as no-ops. */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {
	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean enabled) {
	}

	public static void onEvent(Context context, String eventId, String eventLabel, Map<String, Object> map) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void setGlobalKV(String key, Object value) {
	}
}
