/*
 * Sends form-encoded requests through xUtils HttpUtils and turns each reply into calls on an
 * ApiInvokeCallback. All clients made by getHttpUtils share the application's cookie store, so the
 * session set by a login is reused by later calls. post unwraps the server's ResponseBean and
 * routes the reply to success or failure, while postSimple hands back the whole body. When a reply
 * reports token_valid as "false", autoLogin logs in again with the stored credentials, replaces
 * the shared cookie store and repeats the original request; if that login fails, the user is sent
 * to the login screen.
 */
package com.velrelin.http;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.login.LoginInfo;
import com.velrelin.entity.ResponseBean;
import com.velrelin.utils.GotoUtil;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.LoginInfoSPUtil;
import com.velrelin.utils.ToastUtils;
import com.velrelin.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * apache client 请求工具
 * 
 */
public class HttpConnectionUtil {

	/**
	 * In seconds; it is multiplied by 1000 where it is passed to configTimeout.
	 */
	private static final int TIME_OUT = 30;
	/**
	 * Added to each request body by getParams unless the caller has already set a version.
	 */
	private static final String API_VERSION = "3.0";

	/**
	 * Each call makes a new client, but all of them point at the one cookie store held by
	 * BaseApplication, so replacing that field changes the session for every later request.
	 */
	public static HttpUtils getHttpUtils() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(TIME_OUT * 1000);
		// 共享cookie
		CookieStore cookieStore = BaseApplication.getInstance().cookieStore;
		httpUtils.configCookieStore(cookieStore);
		return httpUtils;
	}

	public static void post(final String url, final Map<String, String> map,
			final ApiInvokeCallback callBack) {
		if (null != map) {
			LogUtils.logPrienter("url: " + url + " \npost-param:  "
					+ describeParams(map));
		}
		getHttpUtils().send(HttpRequest.HttpMethod.POST, url, getParams(map),
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseBean responseBean = null;
						try {
							LogUtils.logPrienter("HttpConnectionUtil:"
									+ responseInfo.result);
							responseBean = JSONObject.parseObject(
									responseInfo.result, ResponseBean.class); // 返回的信息
						} catch (Exception e) {
						}
						// A body that fails to parse leaves responseBean null, and that case is
						// reported as success with null data, so onResponseSuccess must handle
						// null.
						if (responseBean != null) {
							if ("false".equals(responseBean.getToken_valid()))// 会话失效时自动重新登录
							{
								// Code 1 makes autoLogin repeat this request through post once the
								// session is renewed; the callback gets no answer until then.
								autoLogin(url, map, callBack, 1);
							} else {
								if (responseBean.isSuccess()) {
									// 获取请求成功后的数据
									callBack.onResponseSuccess(responseBean
											.getRet());
								} else {

									// 请求错误信息
									String erro_msg = responseBean.getMsg();
									// Falls back to the message field when msg is null or empty;
									// the text passed on may still be null.
									if ((responseBean.getMsg() == null)
											|| (responseBean.getMsg().length() == 0)) {
										erro_msg = responseBean.getMessage();
									}
									callBack.onResponseFailureMsg(erro_msg);

								}
							}
						} else {
							callBack.onResponseSuccess(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 获取请求失败返回的错误码和错误信息
						LogUtils.logPrienter("失败" + msg);
						callBack.onFailure(error.getExceptionCode(), msg);
					}
				});
	}

	public static void postSimple(final String url,
			final Map<String, String> map, final ApiInvokeCallback callBack) {
		if (null != map) {
			LogUtils.logPrienter("url: " + url + " \npost-param:  "
					+ describeParams(map));
		}
		getHttpUtils().send(HttpRequest.HttpMethod.POST, url, getParams(map),
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.logPrienter("HttpConnectionUtil:"
								+ responseInfo.result);
						ResponseBean responseBean = null;

						// Starts empty so that it is always defined, even if reading the result
						// throws.
						String resultJson = "";
						try {
							resultJson = responseInfo.result;
							responseBean = JSONObject.parseObject(
									responseInfo.result, ResponseBean.class); // 返回的信息
						} catch (Exception e) {
						}
						if (responseBean != null) {
							if ("false".equals(responseBean.getToken_valid()))// 会话失效时自动重新登录
							{
								autoLogin(url, map, callBack, 2);
							} else {
								// Unlike post, the raw body goes to the callback, including
								// replies whose success flag is false.
								callBack.onResponseSuccess(resultJson);
							}
						} else {
							callBack.onResponseSuccess(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 获取请求失败返回的错误码和错误信息
						LogUtils.logPrienter("失败 "
								+ error.getExceptionCode() + ":" + msg);
						callBack.onFailure(error.getExceptionCode(), msg);
					}
				});
	}

	private static void autoLogin(final String url,
			final Map<String, String> map, final ApiInvokeCallback callBack,
			final int startCode) {
		// run接口不通过会进行一次登录(登录不成功切换到登录页面)
		Map<String, String> loginParams = new HashMap<String, String>();
		// Credentials come from UserInfoUtil, so re-login can only succeed if they were saved
		// earlier.
		loginParams.put("username", UserInfoUtil.getCurrentUserName());
		loginParams.put("password", UserInfoUtil.getCurrentPassword());
		// This client is not given the shared cookie store, so the login runs on its own session,
		// whose cookies are copied back below.
		final HttpUtils httpUtilsLogin = new HttpUtils();
		httpUtilsLogin.configTimeout(TIME_OUT * 1000);

		LogUtils.logPrienter("url: " + url + " \npost-map:  " + describeParams(map));
		httpUtilsLogin.send(
				HttpRequest.HttpMethod.POST,
				BaseApplication.getInstance().getMHost() + "/api/login",
				getParams(loginParams), new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoginInfo info = null;
						try {
							info = JSONObject.parseObject(responseInfo.result,
									LoginInfo.class);
							LogUtils.logPrienter("url: " + url
									+ " \npost-map:  " + describeParams(map)
									+ "\n　　result　　" + responseInfo.result);
						} catch (Exception e) {
						}
						// A parse failure or an unsuccessful login ends in toLogin, and the
						// original callback is never called.
						if ((info == null) || (!info.isSuccess())) {
							toLogin();
						} else {
							DefaultHttpClient httpClient = (DefaultHttpClient) httpUtilsLogin
									.getHttpClient();
							BaseApplication.getInstance().cookieStore = httpClient
									.getCookieStore(); // 保存sessionID
							// startCode chooses which sender repeats the request; any other value
							// renews the session without repeating anything.
							if (startCode == 1) {
								post(url, map, callBack);
							} else if (startCode == 2) {
								postSimple(url, map, callBack);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						toLogin();
					}

				});
	}

	public static void loginIn(final String url, final String username,
			final String password, final ApiInvokeCallback callBack) {
		final HttpUtils http = new HttpUtils();
		// Passing null as the cookie store leaves the client with its own store, which is what
		// gets saved after a successful login.
		http.configSoTimeout(30000);
		http.configCookieStore(null);
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		LogUtils.logPrienter("loginIn  url: " + url + " username:  " + username);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoginInfo info = null;
						try {

							info = JSONObject.parseObject(responseInfo.result,
									LoginInfo.class);
							LogUtils.logPrienter("url: " + url + " username:  "
									+ username
									+ "\n　　result　　" + responseInfo.result);
						} catch (Exception e) {
						}
						// On a failed login the callback receives an empty message, the
						// credentials are still saved and the user is sent to logout.
						if ((info == null) || (!info.isSuccess())) {
							// 请求错误码
							callBack.onResponseFailureMsg("");
							UserInfoUtil.saveUserNameAndPass(username, password);
							GotoUtil.getInstance().toLogout(
									BaseApplication.getInstance());
						} else {
							// 保存登录的用户名和密码
							LoginInfoSPUtil.getInstance().saveLoginInfo(info,
									username, password, null, 2); // 保存登录接口信息
							DefaultHttpClient httpClient = (DefaultHttpClient) http
									.getHttpClient();
							BaseApplication.getInstance().cookieStore = httpClient
									.getCookieStore(); // 保存sessionID
							callBack.onResponseSuccess(responseInfo.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.logPrienter("ExceptionCode: "
								+ error.getExceptionCode() + " " + msg);
						callBack.onFailure(error.getExceptionCode(), msg);
						// 保存登录的用户名和密码
						UserInfoUtil.saveUserNameAndPass(username, password);
						GotoUtil.getInstance().toLogout(
								BaseApplication.getInstance());

					}
				});
	}

	public static void get(String url, final ApiInvokeCallback callBack) {
		// A GET carries no body params, so no version field is added, and replies are never
		// checked for an expired token.
		getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onFailure(error.getExceptionCode(), "");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						callBack.onResponseSuccess(responseInfo.result);
					}
				});
	}

	/**
	 * Copies each map entry into the body, then adds version 3.0 if it is absent; e.g.
	 * {function=getBrands, params={}} gives three body fields. A null map gives empty params with
	 * no version.
	 */
	public static RequestParams getParams(Map<String, String> map) {
		RequestParams params = new RequestParams();
		if (map != null) {
			for (String key : map.keySet()) {
				params.addBodyParameter(key, map.get(key));
			}
			if (!map.containsKey("version")) {
				params.addBodyParameter("version", API_VERSION);
			}
		} else {
			return params;
		}
		return params;
	}

	/**
	 * Masks a copy so the real parameters are unchanged; any key containing password, or value
	 * containing the quoted key "password", is logged as ***.
	 */
	private static String describeParams(Map<String, String> map) {
		if (map == null) {
			return "null";
		}
		Map<String, String> shown = new HashMap<String, String>(map);
		for (Map.Entry<String, String> entry : shown.entrySet()) {
			String value = entry.getValue();
			if (entry.getKey().contains("password")
					|| (value != null && value.contains("\"password\""))) {
				entry.setValue("***");
			}
		}
		return shown.toString();
	}

	/**
	 * 去登录页面
	 */
	private static void toLogin() {
		ToastUtils.longToastPro("会话过期，请重新登录");
		GotoUtil.getInstance().logout(BaseApplication.getInstance());

	}
}
