/*
 * Generic in-app web page driven by Intent extras. It sets the title, enables JavaScript, shows a
 * line progress bar while loading and loads the given URL. For the consignment flag it also
 * exposes the phone number to the page's script. Back first steps back through the page history.
 */
package com.velrelin.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrelin.utils.MyConstants;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

/**
 * 类描述：普通网页（轿车托运、协议、交易规则），extras: title、url，webviewFlag、phoneNum（轿车托运）
 */
public class NormalWebViewActivity extends OperationActivity {

	private WebView mWebView;
	private ProgressBar web_progressbar_line;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_normal_webview);
	}

	@Override
	public void initViews() {
		setTitle(getIntent().getStringExtra("title"));
		web_progressbar_line = (ProgressBar) findViewById(R.id.web_progressbar_line);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
		// an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				web_progressbar_line.setProgress(newProgress);
				// The bar disappears only at 100 and shows again when a new page starts loading.
				web_progressbar_line.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
		// The bridge is added only for consignment pages; the page script reaches it as the global
		// object AppParam.
		if (getIntent().getIntExtra("webviewFlag", 0) == MyConstants.WEBVIEW_CONSIGNMENT) {
			mWebView.addJavascriptInterface(new AppParamConsignment(getIntent().getStringExtra("phoneNum")), "AppParam");
		}
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// 网页可回退时先回退网页
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
