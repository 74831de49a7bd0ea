/* Stand-in for the camera of the QR scan screen (a camera is a device that can't be had here): instead of a live
 * preview it gives the picture it was handed with setPicture (by a test or the start command), or none. */
package com.velrelin.zxing.camera;

import android.graphics.Bitmap;

public class CameraManager {
	private static Bitmap picture;

	public static void setPicture(Bitmap bitmap) {
		picture = bitmap;
	}

	/** What the camera sees now; null when it sees nothing. */
	public static Bitmap takePicture() {
		return picture;
	}
}
