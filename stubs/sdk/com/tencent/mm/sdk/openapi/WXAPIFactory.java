/* Stand-in for the old WeChat SDK's WXAPIFactory (WeChat can't be reached): makes the stand-in IWXAPI. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private volatile BaseReq lastReq;

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			@Override
			public BaseReq getLastReq() {
				return lastReq;
			}
		};
	}
}
