/*
 * Small file helpers: a stream copy, a delete and a media-scanner broadcast that makes a saved
 * picture show in the gallery.
 */
package com.velrelin.utils;

import android.content.Intent;
import android.net.Uri;

import com.velrelin.bapp.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件操作
 */
public class ImageUtil {

	/**
	 * 复制文件
	 */
	public static void copeFile(File src, File dst) throws IOException {
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out;
		// If the destination cannot be opened, the already opened input is closed before the
		// exception is rethrown, so neither failure path leaks a stream.
		try {
			out = new FileOutputStream(dst);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			// Copies in 8 KB chunks and writes only the len bytes read, since the last read
			// usually fills less than the buffer.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String path) {
		// The boolean result of delete is dropped, so a missing file is silently ignored.
		new File(path).delete();
	}

	/**
	 * 通知相册扫描新图片
	 */
	public static void galleryAddPic(String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		BaseApplication.getInstance().sendBroadcast(intent);
	}
}
