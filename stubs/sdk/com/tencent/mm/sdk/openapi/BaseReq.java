/* Stand-in for the old WeChat SDK's BaseReq (WeChat can't be reached): what IWXAPI.sendReq takes. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
