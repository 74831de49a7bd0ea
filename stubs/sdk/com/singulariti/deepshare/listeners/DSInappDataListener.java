/* Stand-in for DeepShare's DSInappDataListener (the deep-link service can't be reached): gets the data of the link
 * that opened the app. */
package com.singulariti.deepshare.listeners;

import org.json.JSONObject;

public interface DSInappDataListener {
	void onInappDataReturned(JSONObject params);

	void onFailed(String reason);
}
