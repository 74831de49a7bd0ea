/* Stand-in for the old WeChat SDK's WXMediaMessage (WeChat can't be reached): a media object and its thumbnail bytes. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
