package com.velrelin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.velrelin.base.BaseActivity;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

public class AnnouncementDetail extends BaseActivity {

	private String url;
	private ImageView img_back;
	private WebView mWebView;
	private String title;
	private TextView tv_title;
	private LinearLayout lin_bottom;
	private int annId;
	private int from;
	private Button btn_read;
	private Button btn_unread;
	private ProgressBar web_progressbar_line;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_announcement_detail);
	}

	@Override
	public void initViews() {
		// Both extras default to -1 when absent. The read/unread bar appears only when from is 1.
		from = getIntent().getIntExtra("from", -1);
		annId = getIntent().getIntExtra("annId", -1);
		url = getIntent().getStringExtra("url");

		title = getIntent().getStringExtra("title");

		initView();
		initWebView();
		loadWebview();
	}

	@Override
	public void initData() {

	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {

	}

	private void initView() {
		web_progressbar_line = (ProgressBar) findViewById(R.id.web_progressbar_line);
		mWebView = (WebView) findViewById(R.id.webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
		tv_title.setText(title);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (from == 1) {
			lin_bottom.setVisibility(View.VISIBLE);
			btn_read = (Button) findViewById(R.id.btn_read);
			btn_unread = (Button) findViewById(R.id.btn_unread);
			btn_read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity closes right after sending the request. The callback still
					// posts the count event when the server answers.
					updateItemHistory();
					finish();
				}
			});
			btn_unread.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			lin_bottom.setVisibility(View.GONE);
		}
	}

	private void updateItemHistory() {
		HttpConnectionData.getInstance().updateAnnouncementHistory(annId, new NormalRequestCallBack() {

			@Override
			public void onSuccess(String result) {
				EventBus.getDefault().post(new MsgEventBus("bus_update_ann_count"));
			}

			@Override
			public void onError(int errorCode, String msg) {

			}

		});
	}

	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSaveFormData(false);

		setZoom(webSettings);

		// Pages use the normal http cache rules (LOAD_DEFAULT) on top of the app cache.
		webSettings.setAppCacheEnabled(true);// 设置http缓存
		webSettings.setUseWideViewPort(false);// 设置是否相应式页面
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				web_progressbar_line.setProgress(newProgress);
				// The bar is hidden only at 100. laodUrl shows it again and resets it to 0 for the
				// next load.
				if (newProgress == 100) {
					web_progressbar_line.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// JavaScript alerts are confirmed at once. Returning true stops the WebView from
				// showing its own dialog.
				result.confirm();
				return true;
			}

		});
	}

	private void setZoom(WebSettings webSettings) {
		webSettings.setBuiltInZoomControls(true);// 设置支持放大或者缩小 .

		try {
			// setDisplayZoomControls exists from API 11. Older versions take the reflection path.
			// Any exception is printed, and pinch zoom stays enabled either way.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webSettings.setDisplayZoomControls(false);// 设置是否显示放大或者缩小的按钮
			} else {
				Class webview = Class.forName("android.webkit.WebView");
				Method method = webview.getMethod("getZoomButtonsController");
				ZoomButtonsController zbc = (ZoomButtonsController) method.invoke(mWebView);
				zbc.getZoomControls().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadWebview() {
		laodUrl();
	}

	private void laodUrl() {
		if (web_progressbar_line.getVisibility() != View.VISIBLE) {
			web_progressbar_line.setVisibility(View.VISIBLE);
		}
		web_progressbar_line.setProgress(0);
		mWebView.loadUrl(url);
	}

	/**
	 * 返回键事件处理，仅当webview历史条数为0时关闭activity,否则网页返回到上一条
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back steps through WebView history first. The title-bar back image calls finish()
		// directly and skips backToList.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
			backToList();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The WebView is destroyed to free its resources and nulled so later calls can see it
			// is gone.
			mWebView.destroy();
			mWebView = null;
		}
	}

	private void backToList() {
		Intent intent = new Intent(this, AnnouncementActivity.class);
		// This opens a new list activity rather than returning to an earlier one, so the list is
		// loaded again.
		startActivity(intent);
		finish();
	}

}
