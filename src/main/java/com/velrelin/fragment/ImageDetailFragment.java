/*
 * Shows one car picture full screen. The relative path arrives through the fragment arguments, is
 * joined to the picture host, and is loaded through the shared BitmapHelp instance with a
 * callback. The callback fills the ImageView and hides the spinner whether the load succeeds or
 * fails.
 */
package com.velrelin.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.BitmapHelp;
import com.velrelin.yournextcar.R;

/**
 * 单张车辆图片（全屏），图片经BitmapHelp的缓存加载，保存图片时从同一缓存读取
 */
public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;

	/**
	 * @param imageUrl 图片的相对路径
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so mImageUrl is set before any view uses it.
		mImageUrl = getArguments().getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		mImageView = (ImageView) v.findViewById(R.id.iv_image);
		progressBar = (ProgressBar) v.findViewById(R.id.pro_loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 与CarImageActivity保存图片时的地址一致
		String url = BaseApplication.getInstance().getMPicHost() + "/" + mImageUrl;
		// The load starts here rather than in onCreateView, after both mImageView and progressBar
		// have been assigned; the callbacks use both.
		BitmapHelp.getBitmapUtils().display(mImageView, url, null, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				container.setImageDrawable(drawable);
				// Hiding the spinner on failure as well keeps it from spinning forever when a
				// picture cannot be fetched.
				progressBar.setVisibility(View.GONE);
			}
		});
	}
}
