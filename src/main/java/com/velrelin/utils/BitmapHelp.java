/*
 * Holds one lazily created BitmapUtils for large car pictures, with memory and disk caches enabled
 * and a fallback image, and writes a given bitmap into the car image folder as a JPEG.
 */
package com.velrelin.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.yournextcar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description: 大图（车辆图片）的BitmapUtils，磁盘缓存开启，保存图片时从缓存取文件
 */
public class BitmapHelp {
	private static BitmapUtils bitmapUtils;
	private BitmapHelp(){}

	public static BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			// 0.3f is the share of app memory given to the memory cache, and 50 * 1024 * 1024 =
			// 52,428,800 bytes caps the disk cache.
			bitmapUtils = new BitmapUtils(BaseApplication.getInstance(), "", 0.3f, 50 * 1024 * 1024);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_picture);
		}
		return bitmapUtils;
	}

	/**
	 * 保存图片到相册（写完才返回，调用方随后回收bitmap）
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {
		File dir = new File(MyConstants.CAR_IMAGEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp gives each save its own name, so earlier saves are not
		// overwritten.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(dir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 is the maximum JPEG quality.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The media scanner broadcast makes the gallery list the new file.
		ImageUtil.galleryAddPic(file.getAbsolutePath());
	}
}
