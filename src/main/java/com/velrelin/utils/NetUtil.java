/*
 * Reports whether the device currently has a connected network; a null from getActiveNetworkInfo,
 * meaning no active network, gives false.
 */
package com.velrelin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrelin.bapp.BaseApplication;

/**
 * 类描述：网络状态
 */
public class NetUtil {

	public static boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
