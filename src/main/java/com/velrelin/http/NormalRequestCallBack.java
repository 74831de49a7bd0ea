/*
 * Adapts ApiInvokeCallback to two methods: success data goes to onSuccess, while server errors and
 * network failures both show a toast before reaching onError.
 */
package com.velrelin.http;

import android.widget.Toast;

import com.velrelin.bapp.BaseApplication;

/**
 * 封装处理normal_data和网络请求失败的回调, 对于请求后台错误这类需要手动处理，
 * 可以自己在onError里面实现
 * 
 */
public abstract class NormalRequestCallBack implements ApiInvokeCallback {

	@Override
	public void onResponseSuccess(String ret) {
		onSuccess(ret);
	}

	/**
	 * 后台返回错误接口
	 * 
	 * @param msg
	 */
	@Override
	public void onResponseFailureMsg(String msg) {
		// A null or empty server message shows no toast, but onError still runs with code -1.
		if ((msg != null) && (msg.length() != 0)) {
			Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
		}
		onError(-1, msg);
	}

	@Override
	public void onFailure(int exceptionCode, String msg) {
		// onError receives this fixed text in place of the library's own message.
		String errorMsg="请检查网络连接后重试";
		Toast.makeText(BaseApplication.getInstance(),errorMsg,Toast.LENGTH_LONG).show();
		onError(exceptionCode, errorMsg);

	}

	public abstract void onSuccess(String normal_data);

	/**
	 * 可以处理后台返回错误信息和网络错误
	 * 
	 * @param errorCode
	 * @param msg
	 */
	public abstract void onError(int errorCode, String msg);

}
