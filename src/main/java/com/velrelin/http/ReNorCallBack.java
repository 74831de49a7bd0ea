/*
 * Turns xUtils string responses into calls on the app's ReInvokeCallBack: a body is parsed as a
 * ResponseBean, and a network failure goes to onNetFilure. ReConnectionUtil.sendPost fills in url
 * and map so that an invalid-token reply can replay the same post through ReHttpInstance.reLogIn.
 */
package com.velrelin.http;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velrelin.entity.ResponseBean;

import java.util.Map;

/**
 * http请求回调
 * 
 */
public class ReNorCallBack extends RequestCallBack<String> {
	private ReInvokeCallBack callBacks;
	
	private String url;
	private Map<String, String> map;
	
	public ReNorCallBack(ReInvokeCallBack callBacks) {
		this.callBacks = callBacks;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		ResponseBean baseBean = JSONObject.parseObject(responseInfo.result, ResponseBean.class);
		baseBean.getToken_valid();
		int error_code = baseBean.getError_code();
		// token_valid is compared as the string "false", so a missing value takes the normal
		// branch.
		if("false".equals(baseBean.getToken_valid())){
			//token失效,就重新登录
			callBacks.onLogInFilure(baseBean.getMessage());
			ReHttpInstance.reLogIn(url, map, callBacks);
		}else{
			if (baseBean.isSuccess()) {
			    // Only the ret part of the body reaches the caller.
			    callBacks.onSuccess(baseBean.getRet());
			} else {
			    callBacks.onFilure(baseBean.getMessage(),error_code);
			}
		}
		
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		callBacks.onNetFilure(error, msg);
	}

	// 让外面mInvokeCallBack实现的回调
	public interface ReInvokeCallBack {
		void onSuccess(String result); // 请求成功

		void onNetFilure(HttpException error, String msg); // 网络请求失败

		void onFilure(String message,int error_code); // 后台返回错误、系统错误等

		void onLogInSuccess(String result); // 登录成功

		void onLogInFilure(String msg); //登录失败
	}
}
