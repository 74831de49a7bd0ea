/*
 * Sends a bitmap to WeChat as an image message with a JPEG thumbnail, to a chat or to Moments.
 */
package com.velrelin.utils;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.velrelin.bapp.BaseApplication;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 */
public class WXShareUtil {
	/** 缩略图边长上限（微信要求缩略图小于32K） */
	private static final int THUMB_SIZE = 150;

	/**
	 * 分享图片（返回前已用完bmp，调用方随后回收）
	 *
	 * @param to 分享给微信朋友0/朋友圈1
	 */
	public static void shareImageWX(Bitmap bmp, int to) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
		// Scales by the smaller ratio so both sides fit 150 and the aspect ratio is kept: 600x400
		// gives min(0.25, 0.375) = 0.25, so the thumbnail is 150x100.
		float scale = Math.min((float) THUMB_SIZE / bmp.getWidth(), (float) THUMB_SIZE / bmp.getHeight());
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		msg.thumbData = out.toByteArray();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each request's transaction string distinct.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		// Only 1 selects Moments; any other value sends to a chat.
		req.scene = to == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		BaseApplication.getInstance().apiWeChat.sendReq(req);
	}
}
