/*
 * Shows a share screen for one car listing. The link, picture URL and car text arrive as intent
 * extras; the link is drawn as a QR code and the picture loads asynchronously into the card. Once
 * that load succeeds or fails, the radio buttons capture the card layout as one bitmap and either
 * send it through WXShareUtil or save it to the gallery. The bitmap is built on first use, reused
 * by later actions and recycled in finish, and each of the three actions closes the screen.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.velrelin.base.BaseActivity;
import com.velrelin.customview.RoundConnerImageView;
import com.velrelin.utils.BitmapHelp;
import com.velrelin.utils.BitmapHelperForList;
import com.velrelin.utils.DisplayUtils;
import com.velrelin.utils.ToastUtils;
import com.velrelin.utils.WXShareUtil;
import com.velrelin.yournextcar.R;
import com.velrelin.zxing.encoding.EncodingHandler;

/**
 * 微信分享弹出对话框
 */
public class WXShareActivity extends BaseActivity {
	ImageView mCloseImg;
	ImageView mQRImg;
	RoundConnerImageView mContentImg;
	LinearLayout contentLayout;
	TextView mTvCarInfo;
	RadioGroup mRadioGroup;
	/**
	 * Rendered card, built lazily by getShareImg and shared by both share targets and the gallery
	 * save; released in finish.
	 */
	Bitmap contentBitmap;
	String sharePicUrl;
	Intent intent;

	String shareLink;
	String shareCarInfo;
	/**
	 * Stays false until the picture request settles; until then a tap only shows a wait message,
	 * so the card is never captured while the picture is still loading.
	 */
	boolean shareEnable = false;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_wxsahre_layout);
		// Extras are read here rather than in getIntentData, so initData depends on this having
		// run first. A missing extra leaves its field null, and a null link simply skips the QR
		// code.
		intent = getIntent();
		shareLink = intent.getStringExtra("sharelink");
		sharePicUrl = intent.getStringExtra("sharepicurl");
		shareCarInfo = intent.getStringExtra("sharecarinfo");
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		mCloseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The check(0) calls below report id 0 back through this listener; returning here
				// keeps that reset from starting another action.
				if (checkedId == 0) {
					return;
				}
				if (shareEnable) {
					switch (checkedId) {
					case R.id.rb_share_to_session:// 分享给微信好友
						createShareIMG(0);
						break;

					case R.id.rb_share_to_setion:// 分享到朋友圈
						createShareIMG(1);
						break;

					case R.id.rb_save_as_photo:// 保存到相册
						if (contentBitmap == null) {
							contentBitmap = getShareImg();
						}
						BitmapHelp.saveImageToGallery(
								WXShareActivity.this, contentBitmap);
						ToastUtils.shortToastPro("图片保存成功");
						break;
					default:
						break;
					}
					// Clearing the selection lets the same button fire again; finish then recycles
					// the bitmap.
					mRadioGroup.check(0);
					finish();// 按下后关闭页面
				} else {
					// The selection is cleared so the user can tap the same option again once
					// loading ends.
					mRadioGroup.check(0);
					ToastUtils.shortToastPro("图片加载中，请稍后...");
				}

			}
		});
	}

	@Override
	public void initViews() {
		mCloseImg = (ImageView) findViewById(R.id.iv_close_share);
		mQRImg = (ImageView) findViewById(R.id.iv_qrcode);
		mContentImg = (RoundConnerImageView) findViewById(R.id.iv_wx_sahre);
		contentLayout = (LinearLayout) findViewById(R.id.linear_wx);
		mTvCarInfo = (TextView) findViewById(R.id.tv_car_info);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_wx_share);
	}

	@Override
	public void initData() {
		tvShowCarInfo(shareCarInfo);
		createQRImg(shareLink);
		BitmapUtils bitmapUtils = BitmapHelperForList.getBitmapUtils();
		// The share options stay locked until one of these callbacks sets shareEnable. A failed
		// load also unlocks them, so the card may then be captured without its picture.
		bitmapUtils.display(mContentImg, sharePicUrl, null,
				new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
						shareEnable = true;
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
						ToastUtils.shortToastPro("图片加载失败");
						shareEnable = true;
					}
				});
	}

	private void tvShowCarInfo(String carinfo) {
		mTvCarInfo.setText(carinfo);
	}

	/**
	 * 获得分享图片
	 * 
	 */
	private Bitmap getShareImg() {
		// 开启绘图缓存
		contentLayout.setDrawingCacheEnabled(true);
		// UNSPECIFIED specs let the layout measure to its full content size. The layout call then
		// places it offset by 15 dp on both axes, so buildDrawingCache has a measured, positioned
		// view to draw.
		contentLayout.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int margin = DisplayUtils.dip2px(this, 15);
		contentLayout.layout(margin, margin,
				contentLayout.getMeasuredWidth() + margin,
				contentLayout.getMeasuredHeight() + margin);
		contentLayout.buildDrawingCache();
		return contentLayout.getDrawingCache();
	}

	/**
	 * 生成二维码图片
	 */
	private void createQRImg(String url) {
		// A null link leaves the QR view empty. Encoding errors are reported with a toast and the
		// screen stays open.
		if (url != null) {
			try {
				// The QR size is 140 dp, converted to pixels for this screen.
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(url,
						DisplayUtils.dip2px(
								this.getApplicationContext(),140));
				mQRImg.setImageBitmap(qrCodeBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
				ToastUtils.shortToastPro("二维码创建失败！");
			}
		}
	}

	/**
	 * 创建分享图片
	 * 
	 * @param to
	 *            分享给微信朋友0/朋友圈1
	 */
	private void createShareIMG(int to) {
		if (contentBitmap == null) {
			contentBitmap = getShareImg();
		}
		WXShareUtil.shareImageWX(contentBitmap, to);
	}

	@Override
	public void finish() {
		// Recycling frees the card's pixels before leaving; nulling the field keeps a later call
		// from using the recycled bitmap.
		if (this.contentBitmap != null) {
			contentBitmap.recycle();
			contentBitmap = null;
		}
		super.finish();
	}
}
