/* Stand-in for the old WeChat SDK's IWXAPI (WeChat can't be reached): registerApp and sendReq, which records the
 * request (getLastReq, stand-in only) and reports it sent. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** The request last given to sendReq, or null (stand-in only). */
	BaseReq getLastReq();
}
