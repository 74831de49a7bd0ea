/* Stand-in for DeepShare (the deep-link service can't be reached): init keeps the activity's listener until onStop;
 * nothing is delivered to it yet. */
package com.singulariti.deepshare;

import android.app.Activity;

import com.singulariti.deepshare.listeners.DSInappDataListener;

public class DeepShare {
	private static DSInappDataListener listener;

	public static synchronized void init(Activity activity, String appId, DSInappDataListener inappDataListener) {
		listener = inappDataListener;
	}

	public static synchronized void onStop() {
		listener = null;
	}
}
