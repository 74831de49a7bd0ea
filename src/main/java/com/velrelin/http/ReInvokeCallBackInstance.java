/*
 * Holds sample ReInvokeCallBack implementations; GetBrandsInstance hands a successful getBrands
 * result to ParseJson's brand-list parser and ignores network, server and login outcomes.
 */
package com.velrelin.http;

import com.lidroid.xutils.exception.HttpException;
import com.velrelin.parse.ParseJson;

public class ReInvokeCallBackInstance {

	/**
	 * 获取品牌信息调用接口,样本
	 */
	public static class GetBrandsInstance implements ReNorCallBack.ReInvokeCallBack{
		@Override
		public void onSuccess(String result) {
			ParseJson.getInstance().parseBrandList(result);
		}

		@Override
		public void onNetFilure(HttpException error, String msg) {
			
		}

		@Override
		public void onFilure(String message, int error_code) {
			
		}

		@Override
		public void onLogInSuccess(String result) {
			
		}

		@Override
		public void onLogInFilure(String msg) {
			
		}
		
	}

}
