/*
 * WebView subclass that only forwards the three standard constructors, for use from code, XML
 * inflation and styles.
 */
package com.velrelin.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 车辆详情页的WebView，设置由页面完成
 */
public class YYCWebView extends WebView {

	public YYCWebView(Context context) {
		super(context);
	}

	public YYCWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YYCWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
