/* Stand-in for Bugly's CrashReport (the crash service can't be reached; the real AAR needs native libraries): no-ops. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}

	public static void setUserId(String userId) {
	}
}
