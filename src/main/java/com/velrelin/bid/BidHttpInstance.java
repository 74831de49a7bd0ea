/*
 * Requests cars for a carid through ReHttpInstance.getLikely and, on success, parses the JSON
 * array into AEDetailsInfoBean objects, stores them in the static BidPriceActivity.infoList,
 * converts each with AeDetailDataFormat and hands the resulting JSON array to the page's
 * setLikelyDeals function in the given WebView. Only onSuccess acts; the other callbacks are
 * empty.
 */
package com.velrelin.bid;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.velrelin.activity.BidPriceActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.aedetails.H5DisplayBean;
import com.velrelin.http.ReHttpInstance;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BidHttpInstance {
	public static void prepareLikelyData(final WebView webView,String carid){
		ReHttpInstance.getLikely(carid, new ReNorCallBack.ReInvokeCallBack() {
			
			@Override
			public void onSuccess(String json) {
				try {
					List<AEDetailsInfoBean> infoList=JSONObject.parseArray(json, AEDetailsInfoBean.class);
					BidPriceActivity.infoList=null;
					// Replaces the shared static list with this response, in the same order as the
					// entries sent to the page.
					BidPriceActivity.infoList=(ArrayList<AEDetailsInfoBean>) infoList;
					ArrayList<H5DisplayBean> h5List=new ArrayList<H5DisplayBean>();
					for(AEDetailsInfoBean infoBean:infoList){
						H5DisplayBean h5Bean=AeDetailDataFormat.likelyDataFormatH5(infoBean, BaseApplication.getInstance());
						h5List.add(h5Bean);
					}
					String cars=JSON.toJSONString(h5List);
					// The JSON array is spliced in directly as the JavaScript argument, so the
					// page receives an array literal rather than a string.
					String call = "javascript:setLikelyDeals(" + cars + ")";
					webView.loadUrl(call);
					LogUtils.logPrienter("javascript:setLikelyDeals('" + cars + "')");
				} catch (Exception e) {
				}
				
			}
			
			@Override
			public void onNetFilure(HttpException error, String msg) {
				
			}
			
			@Override
			public void onLogInSuccess(String json) {
				
			}
			
			@Override
			public void onLogInFilure(String msg) {
				
			}
			
			@Override
			public void onFilure(String message, int error_code) {
				
			}
		});
	}
}
