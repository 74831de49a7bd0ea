/*
 * Exposes a phone number, fixed at construction, to a WebView's JavaScript; each read also shows a
 * short toast containing the number.
 */
package com.velrelin.webview;

import android.webkit.JavascriptInterface;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.ToastUtils;

/**
 * js接口类
 * 
 */
public class AppParamConsignment {

	private String phoneNum;

	public AppParamConsignment(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * 方法功能：获取手机号码
	 */
	@JavascriptInterface
	public String getPhoneNum() {
		ToastUtils.showShortToast(BaseApplication.getInstance(), "获取号码：" + phoneNum);
		return phoneNum;
	}

}
