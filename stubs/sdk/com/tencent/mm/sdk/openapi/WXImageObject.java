/* Stand-in for the old WeChat SDK's WXImageObject (WeChat can't be reached): the picture is compressed to PNG bytes
 * at once, so the caller may recycle the bitmap after sharing. */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}
}
