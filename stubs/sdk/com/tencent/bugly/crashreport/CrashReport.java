/* Stand-in for Bugly's CrashReport (a crash service that can't be reached; its AAR ends the test JVM on any uncaught exception): no-ops. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}

	public static void setUserId(String userId) {
	}
}
