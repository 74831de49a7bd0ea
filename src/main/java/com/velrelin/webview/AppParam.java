/*
 * Bridge object exposed to a WebView's JavaScript, whose @JavascriptInterface methods forward page
 * events to the hosting Activity or to the SeeLikelyCar callback. The page can open the car image
 * screen, ask for price search or a detail page, report analytics names, read the reward notice
 * that native code set, and report whether web back navigation is possible, which native code then
 * reads through isNeedBack. Android calls these methods on a WebView background thread, not on the
 * UI thread.
 */
package com.velrelin.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lidroid.xutils.util.LogUtils;
import com.velrelin.activity.CarImageActivity;
import com.velrelin.activity.MainActivity;
import com.velrelin.yournextcar.R;
import com.velrelin.yycinterface.ChangeFragment;

/**
 * 
 * @类描述：js接口类
 */
public class AppParam {

	/**
	 * Callbacks the host implements for page requests that need native navigation or reporting.
	 */
	public interface SeeLikelyCar {

		public void seeLikely(String value);

		public void priceSearch();

		public void setBack();

		public void talkingDataCall(String buttonName); // TalkingData统计

	}

	// 是否需要返回web上一界面
	private boolean isNeedBack;

	// h5派发的url
	private String url;

	/**
	 * Text returned to the page by getH5Init; it stays null until setRewardNotice is called.
	 */
	private String rewardNotice;

	private Activity activity;
	private SeeLikelyCar mSeeLikely;
	private ChangeFragment changer;

	/**
	 * changer is stored as a ChangeFragment, so the MainActivity passed here must implement that
	 * interface.
	 */
	public AppParam(Activity activity, SeeLikelyCar seeLikely,
			MainActivity changer) {
		this.activity = activity;
		this.mSeeLikely = seeLikely;
		this.changer = changer;
	}

	public boolean isNeedBack() {
		return isNeedBack;
	}

	public void setNeedBack(boolean isNeedBack) {
		this.isNeedBack = isNeedBack;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRewardNotice() {
		return rewardNotice;
	}

	public void setRewardNotice(String rewardNotice) {
		this.rewardNotice = rewardNotice;
	}

	@JavascriptInterface
	public void showCarPic(String carUrl) {
		LogUtils.e(carUrl);
		Intent intent = new Intent(activity, CarImageActivity.class);
		intent.putExtra("carUrl", carUrl);
		activity.startActivity(intent);
		// Sets a fade transition for the image screen; it has to follow startActivity to apply to
		// that launch.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@JavascriptInterface
	public String getH5Init() {
		// The page reads the notice through this call, and gets null if native code never set it.
		return rewardNotice;
	}

	/**
	 * 方法功能：js接口：价格查询
	 */
	@JavascriptInterface
	public void enterPriceSearch() {
		mSeeLikely.priceSearch();
	}

	/**
	 * 方法功能：js接口：是否需要返回web上一界面
	 */
	@JavascriptInterface
	public void mIsBack(boolean isBack) {
		// The flag is stored first so isNeedBack reflects the page's answer; when the page cannot
		// go back, the host's setBack handles the back action instead.
		isNeedBack = isBack;
		System.out.println("js返回结果" + isBack);
		if (!isBack) {
			mSeeLikely.setBack();
		}
	}

	/**
	 * 方法功能：js接口：进入议价车源详情
	 */
	@JavascriptInterface
	public void enterPriceCarDetailWithURL(String a_url) {
		mSeeLikely.seeLikely(a_url);
	}

	/**
	 * 方法功能：js接口：H5-TalkingData数据统计
	 */
	@JavascriptInterface
	public void talkingDataCollect(String actionName) {
		mSeeLikely.talkingDataCall(actionName);
	}

	/**
	 * 方法功能：进入车源列表
	 */
	@JavascriptInterface
	public void enterAuctionList() {
		// A fixed result code is handed to whichever activity started this one before this screen
		// closes.
		activity.setResult(12333);
		activity.finish();
	}
}
