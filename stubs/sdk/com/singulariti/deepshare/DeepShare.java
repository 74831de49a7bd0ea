/* Stand-in for DeepShare (the deep-link service can't be reached): init keeps the activity's listener until onStop and
 * answers it on the main looper, as the service does after its round trip, with the in-app data of the link that
 * opened the activity (its launching intent's data: each query parameter a key), once per link; otherwise with {}. */
package com.singulariti.deepshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.singulariti.deepshare.listeners.DSInappDataListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepShare {
	private static DSInappDataListener listener;
	private static Intent answered;

	public static synchronized void init(Activity activity, String appId, DSInappDataListener inappDataListener) {
		listener = inappDataListener;
		final DSInappDataListener target = inappDataListener;
		final JSONObject params = new JSONObject();
		Intent intent = activity.getIntent();
		if (intent != null && intent != answered && intent.getData() != null) {
			answered = intent;
			Uri link = intent.getData();
			for (String key : link.getQueryParameterNames()) {
				try {
					params.put(key, link.getQueryParameter(key));
				} catch (JSONException e) {
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (DeepShare.class) {
					if (listener != target) {
						return;
					}
				}
				target.onInappDataReturned(params);
			}
		});
	}

	public static synchronized void onStop() {
		listener = null;
	}
}
