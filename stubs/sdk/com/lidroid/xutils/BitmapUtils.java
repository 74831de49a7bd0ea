/* Stand-in for xUtils 2's BitmapUtils (not served): display() loads the image from its URL on a background thread
 * (HttpURLConnection), keeps the bytes in the disk cache folder (file name = MD5 of the URL; the size limit is not
 * enforced), decodes them with BitmapFactory, keeps the bitmap in a memory LruCache and shows it on the main looper;
 * on failure it shows the load-failed image. A given BitmapLoadCallBack is always called instead, and sets the image itself. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	// The last URL asked for each view: a list row reused for another car must not get the older picture.
	private final Map<View, String> wanted = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private volatile boolean diskCacheEnabled = true;
	private volatile boolean memoryCacheEnabled = true;
	private int loadFailedImage;

	public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent, int diskCacheSize) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		diskCacheDir = TextUtils.isEmpty(diskCachePath) ? new File(context.getCacheDir(), "xBitmapCache")
				: new File(diskCachePath);
		// A percent outside 0.05 to 0.8 is clamped here (0.9 gives 0.8, 0.01 gives 0.05), while
		// xUtils throws IllegalArgumentException for it.
		float percent = Math.max(0.05f, Math.min(memoryCachePercent, 0.8f));
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * percent)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public File getBitmapFileFromDiskCache(String uri) {
		File file = uri != null ? cacheFile(uri) : null;
		return file != null && file.exists() ? file : null;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		wanted.put(container, uri);
		Bitmap cached = memoryCacheEnabled && uri != null ? memoryCache.get(uri) : null;
		if (cached != null) {
			completed(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (callBack == null) {
			onMain(new Runnable() {
				@Override
				public void run() {
					show(container, uri, null);
				}
			});
		}
		if (TextUtils.isEmpty(uri)) {
			failed(container, uri, callBack);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
				try {
					File file = diskCacheEnabled ? cacheFile(uri) : null;
					if (file != null && file.exists()) {
						// Read as bytes: decodeFile goes through FileDescriptor, which Robolectric's native mode can't open on Java 17.
						byte[] data = Files.readAllBytes(file.toPath());
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
					if (bitmap == null) {
						from = BitmapLoadFrom.URI;
						byte[] data = download(uri);
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (bitmap != null && file != null) {
							saveToDisk(file, data);
						}
					}
				} catch (Exception e) {
					Log.w(TAG, "load failed: " + uri + " " + e);
				}
				if (bitmap == null) {
					failed(container, uri, callBack);
					return;
				}
				if (memoryCacheEnabled) {
					memoryCache.put(uri, bitmap);
				}
				completed(container, uri, bitmap, config, callBack, from);
			}
		});
	}

	private <T extends View> void completed(final T container, final String uri, final Bitmap bitmap,
			final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack, final BitmapLoadFrom from) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onLoadCompleted(container, uri, bitmap, config, from);
				} else {
					show(container, uri, new BitmapDrawable(context.getResources(), bitmap));
				}
			}
		});
	}

	private <T extends View> void failed(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		onMain(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = loadFailedImage != 0 ? context.getDrawable(loadFailedImage) : null;
				if (callBack != null) {
					callBack.onLoadFailed(container, uri, drawable);
				} else {
					show(container, uri, drawable);
				}
			}
		});
	}

	private void show(View container, String uri, Drawable drawable) {
		if (!TextUtils.equals(uri, wanted.get(container))) {
			return;
		}
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}

	private File cacheFile(String uri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			return new File(diskCacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return new File(diskCacheDir, Integer.toHexString(uri.hashCode()));
		}
	}

	private void saveToDisk(File file, byte[] data) {
		try {
			diskCacheDir.mkdirs();
			File tmp = File.createTempFile("load", ".tmp", diskCacheDir);
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			Log.w(TAG, "disk cache: " + e);
		}
	}

	private static byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
