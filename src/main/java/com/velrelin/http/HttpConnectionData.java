/*
 * Builds the request for each backend call and hands it to HttpConnectionUtil. The URL getters
 * join the host held by BaseApplication with a fixed path, and the host is read again on every
 * call, so a host change takes effect on the next request. Most calls post to the run endpoint
 * with a "function" field naming the operation and a "params" field holding JSON text. That JSON
 * is built by string concatenation, by an org.json JSONObject or by fastjson serialization of a
 * bean. Account-related calls post plain form fields to their own paths instead, and every result
 * reaches the caller only through the supplied ApiInvokeCallback.
 */
package com.velrelin.http;

import com.alibaba.fastjson.JSON;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.PraramsDetailsBean;
import com.velrelin.bean.findcars.ArgsBean;
import com.velrelin.bean.history.HistoryParamsBean;
import com.velrelin.entity.BankAccount;
import com.velrelin.entity.Contact;
import com.velrelin.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionData {
	/**
	 * Created eagerly when the class loads; because the field is public and non-final it can be
	 * replaced or cleared from outside, which is the case the null check in getInstance covers.
	 */
	public static HttpConnectionData hcd = new HttpConnectionData();


	/**
	 * Shared endpoint for every call that names its operation in the "function" field; the other
	 * getters serve calls that post their own form fields.
	 */
	public String getRunUrl() {
		String runurl = BaseApplication.getInstance().getMHost() + "/api/run";
		return runurl;
	}

	public String getChangPwdUrl() {
		String runurl = BaseApplication.getInstance().getMHost()
				+ "/api/change_pwd";
		return runurl;
	}

	/**
	 * Sits under /webapi/public rather than /api, and bizApply posts to it without any "function"
	 * field.
	 */
	public String getbizApplyUrl() {
		String applyUrl = BaseApplication.getInstance().getMHost()
				+ "/webapi/public/biz_apply";
		return applyUrl;
	}

	public String getLogoutUrl() {
		String logoutUrl = BaseApplication.getInstance().getMHost()
				+ "/api/logout";
		return logoutUrl;
	}

	public String getApiGetCodeUrl() {
		return BaseApplication.getInstance().getMHost() + "/api/getCode";
	}

	public String getSetNewPasswordUrl() {
		return BaseApplication.getInstance().getMHost() + "/api/changePassword";
	}

	public String getUserLoginUrl() {
		return BaseApplication.getInstance().getMHost() + "/api/login";
	}

	public String getTempLoginCodeUrl() {
		return BaseApplication.getInstance().getMHost()
				+ "/api/reset_evaluator";
	}

	/**
	 * Returns the shared instance, building a new one only when the public field has been set to
	 * null.
	 */
	public static HttpConnectionData getInstance() {
		if (hcd == null) {
			hcd = new HttpConnectionData();
		}
		return hcd;
	}

	/**
	 * 获取业务信息
	 */
	public void getBizInfo(final ApiInvokeCallback callBack) {
		// No "params" field is sent; the body still carries "function" plus the version field that
		// getParams adds.
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getBizInfo");
		LogUtils.logPrienter(map.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * Both announcement queries use the "getAnnouncement" function and differ only in the read
	 * flag; start and length are spliced in as numbers, e.g. start 0 and length 20 give
	 * {"read":false, "start":0,"length":20}.
	 */
	public void getUnReadAnnouncement(int start, int length,
			final NormalRequestCallBack callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getAnnouncement");
		map.put("params", "{\"read\":false, \"start\":" + start + ",\"length\":"
				+ length + "}");
		LogUtils.logPrienter(map.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * Same request as getUnReadAnnouncement, with read set to true.
	 */
	public void getReadAnnouncement(int start, int length,
			final NormalRequestCallBack callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getAnnouncement");
		map.put("params", "{\"read\":true, \"start\":" + start + ",\"length\":"
				+ length + "}");
		LogUtils.logPrienter(map.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * Pages with since and max instead of a read flag and offset, under the same function name.
	 */
	public void getAnnouncementList(int since, int max,
			final NormalRequestCallBack callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getAnnouncement");
		map.put("params", "{\"since\":" + since + ",\"max\":" + max + "}");
		LogUtils.logPrienter(map.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * The id is the only parameter, sent under announcement_id.
	 */
	public void updateAnnouncementHistory(int id, final ApiInvokeCallback callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "updateAnnouncementHistory");
		map.put("params", "{\"announcement_id\":" + id + "}");
		LogUtils.logPrienter(map.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 查询充值历史
	 * 
	 * @param page
	 * @param page_max
	 * @param callBack
	 */
	public void getPointOp(int page, int page_max,
			final ApiInvokeCallback callBack) {
		// Paging is by page number, e.g. page 2 and page_max 10 give {"page":2,"page_max":10}.
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getPointOp");
		map.put("params", "{\"page\":" + page + ",\"page_max\":" + page_max
				+ "}");
		LogUtils.logPrienter(map.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 添加联系人
	 * 
	 * @param c
	 * @param callback
	 */
	public void addContact(Contact c, final ApiInvokeCallback callback) {
		// The contact is nested under "contact" next to op "add", and the request goes through
		// changeBizInfo, the same function that updateBasicInfo and changeBizInfo use for other
		// fields.
		JSONObject jo = new JSONObject();
		// If any put throws, the exception is dropped and jo is sent with whatever had been added
		// before the failure.
		try {
			jo.put("op", "add");
			JSONObject json = new JSONObject();
			json.put("name", c.getName());
			json.put("position", c.getPosition());
			json.put("mobile", c.getMobile());
			json.put("tel", c.getTel());
			json.put("wechat", c.getWechat());
			jo.put("contact", json);
		} catch (Exception e) {
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "changeBizInfo");
		map.put("params", jo.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callback);
	}

	/**
	 * 添加帐户
	 * 
	 * @param ba
	 * @param callBack
	 */
	public void addAccount(BankAccount ba,
			final ApiInvokeCallback callBack) {
		// Same changeBizInfo envelope as addContact, with the account nested under "bank_account".
		JSONObject jo = new JSONObject();
		try {
			jo.put("op", "add");
			JSONObject json = new JSONObject();
			json.put("bank", ba.getBank());
			json.put("account", ba.getAccount());
			jo.put("bank_account", json);
		} catch (Exception e) {
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "changeBizInfo");
		map.put("params", jo.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * @param price_low
	 * @param price_high
	 * @param callBack
	 */
	public void updateBasicInfo(String price_low, String price_high,
			final ApiInvokeCallback callBack) {
		// Both prices go in as strings at the top level of params, with no op field.
		JSONObject jo = new JSONObject();
		try {
			jo.put("biz_price_low", price_low);
			jo.put("biz_price_high", price_high);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "changeBizInfo");
		map.put("params", jo.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 获取贷款状态
	 * 
	 * @param callBack
	 */
	public void getLoanStatus(final ApiInvokeCallback callBack) {
		// Calls without arguments here still send "{}" as params, unlike getBizInfo and
		// getAllBrandSeries, which leave the field out.
		String reqJson = "{}";
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getLoanStatus");
		map.put("params", reqJson);
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 根据车Id点击列表获取车详情的接口
	 * 
	 * @param ids
	 * @param callback
	 */
	public void getAEDetails(ArrayList<Integer> ids,
			final ApiInvokeCallback callback) {
		// fastjson serializes the bean, so the JSON field names come from the bean's getters
		// rather than from this class.
		PraramsDetailsBean params = new PraramsDetailsBean();
		params.setIds(ids);
		String detailParams = JSON.toJSONString(params);
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getAEDetails");
		map.put("params", detailParams);
		HttpConnectionUtil.post(getRunUrl(), map, callback);
	}

	/**
	 * 竞得车信息
	 */
	public void getAuctionSnapshot(String aid,
			final ApiInvokeCallback callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getAuctionSnapshot");
		// aid becomes the whole params value without any JSON wrapping, so the caller must pass
		// text already in the form the server reads.
		map.put("params", aid);
		HttpConnectionUtil.post(getRunUrl(), map, callback);
	}

	/**
	 * 加载历史记录列表
	 */
	public void getHistory(int mode, int since, int start, int max,
			ArgsBean c, final ApiInvokeCallback callback) {
		// All paging and filter values travel in HistoryParamsBean, with c nested as the criteria,
		// and are serialized with fastjson.
		HistoryParamsBean host = new HistoryParamsBean();
		try {
			host.setMode(mode);
			host.setSince(since);
			host.setStart(start);
			host.setMax(max);
			host.setCriteria(c);
		} catch (Exception e) {
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getHistory");
		map.put("params", JSON.toJSONString(host));
		HttpConnectionUtil.post(getRunUrl(), map, callback);
	}


	/**
	 * 请求充值
	 * 
	 * @param channel
	 * @param amount
	 * @param productId
	 * @param callback
	 */
	public void requestCharge(String channel, String amount, int productId,
			final ApiInvokeCallback callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "requestCharge");
		try {
			// params is added to the map only after the whole object is built, so if a put throws,
			// the request goes out with no params field.
			JSONObject req = new JSONObject();
			req.put("channel", channel);
			req.put("amount", amount);
			// productId stays a JSON number, while amount is sent as a string.
			req.put("productId", productId);
			map.put("params", req.toString());
		} catch (Exception e) {
		}
		HttpConnectionUtil.post(getRunUrl(), map, callback);
	}

	/**
	 * 更改密码
	 * 
	 * @param old_pass
	 * @param new_pass
	 * @param callback
	 */
	public void changePassword(String old_pass, String new_pass,
			final ApiInvokeCallback callback) {
		// Posts plain form fields straight to the change_pwd endpoint rather than through a run
		// function.
		Map<String, String> map = new HashMap<String, String>();
		map.put("old_password", old_pass);
		map.put("new_password", new_pass);
		HttpConnectionUtil.post(getChangPwdUrl(), map, callback);
	}

	/**
	 * 更改用户信息：用户名，密码，姓名，所在城市
	 * 
	 * @param username
	 * @param password
	 * @param name
	 * @param city
	 * @param callback
	 */
	public void changeBizInfo(String username, String password, String name,
			String city, final ApiInvokeCallback callback) {
		// In org.json, putting a null value removes that key, so any null argument is simply
		// absent from params.
		Map<String, String> map = new HashMap<String, String>();
		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
			params.put("password", password);
			params.put("name", name);
			params.put("city", city);
		} catch (Exception e) {
		}
		map.put("function", "changeBizInfo");
		map.put("params", params.toString());
		HttpConnectionUtil.post(getRunUrl(), map, callback);
	}

	/**
	 * 申请开户
	 * 
	 * @param name
	 * @param bizCity
	 * @param mobile
	 * @param callback
	 */
	public void bizApply(String name, String bizCity, String mobile,
			final ApiInvokeCallback callback) {
		// bizType and origin are fixed values; only name, city and mobile come from the caller.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("bizType", "NA");
		map.put("bizCity", bizCity);
		map.put("mobile", mobile);
		map.put("origin", "android app");
		HttpConnectionUtil.post(getbizApplyUrl(), map, callback);
	}

	/**
	 * 快速申请贷款额度
	 * 
	 * @param callback
	 */
	public void applyLoan(final ApiInvokeCallback callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "applyLoan");
		map.put("params", "{}");
		HttpConnectionUtil.post(getRunUrl(), map, callback);
	}

	/**
	 * 退出接口
	 * 
	 * @param callback
	 */
	public void logout(final ApiInvokeCallback callback) {
		// Goes through HttpConnectionUtil.get, which returns the raw body and does no token check
		// or re-login.
		HttpConnectionUtil.get(getLogoutUrl(), callback);
	}

	/**
	 * 保证金提取记录
	 * 
	 * @param page
	 * @param pag_max
	 * @param callBack
	 */
	public void getSuretyOp(int page, int pag_max,
			final ApiInvokeCallback callBack) {
		// The two values are sent under the keys start and max, e.g. 0 and 20 give
		// {"start":0,"max":20}.
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getSuretyOp");
		map.put("params", "{\"start\":" + page + ",\"max\":" + pag_max + "}");
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 获取保证金信息
	 * 
	 * @param callBack
	 */
	public void getUserSurety(final ApiInvokeCallback callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getUserSurety");
		map.put("params", "{}");
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 获取修改密码需要的验证码
	 * 
	 * @param type
	 * @param mobile
	 * @param callBack
	 */
	public void getCodeForPassword(int type, String mobile,
			final ApiInvokeCallback callBack) {
		// type is sent as text; mobile is added only when type is 1 and is absent otherwise.
		// postSimple gives the caller the whole response body, not only ret.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		if (type == 1) {
			map.put("mobile", mobile);
		}
		HttpConnectionUtil.postSimple(getApiGetCodeUrl(), map, callBack);
	}

	/**
	 * 修改登录密码
	 * 
	 * @param type
	 * @param mobile
	 * @param code
	 * @param password
	 * @param callBack
	 */
	public void setNewPassword(int type, String mobile, String code,
			String password, final ApiInvokeCallback callBack) {
		// Mirrors getCodeForPassword, sending mobile only for type 1, and always sends code and
		// password to the changePassword path via postSimple.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type + "");
		if (type == 1) {
			map.put("mobile", mobile);
		}
		map.put("code", code);
		map.put("password", password);
		HttpConnectionUtil.postSimple(getSetNewPasswordUrl(), map, callBack);
	}

	/**
	 * 获取配置数据
	 * 
	 * @param configName
	 * @param callBack
	 */
	public void getConfigData(String configName,
			final ApiInvokeCallback callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getConfigData");
		// configName is placed between quotes without escaping, so it must not contain a quote or
		// a backslash itself.
		map.put("params", "{\"name\":\"" + configName + "\"}");
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 获取所有车系的列表
	 * 
	 * @param callBack
	 */
	public void getAllBrandSeries(final ApiInvokeCallback callBack) {
		Map<String, String> map = new HashMap<String, String>();
		// No params field is added, so the server receives only function and version.
		map.put("function", "getBrandSeries");

		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 获取已经开通的提醒
	 * 
	 * @param callBack
	 */
	public void showVehicleSub(final ApiInvokeCallback callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "showVehicleSub");
		map.put("params", "{}");
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 添加车辆订阅
	 * 
	 * @param brandseries
	 * @param emission
	 * @param regdatefrom
	 * @param regdateto
	 * @param newcarpricefrom
	 * @param newcarpriceto
	 * @param citys
	 * @param callBack
	 */
	public void addVehicleSub(String brandseries, String emission,
			String regdatefrom, String regdateto, String newcarpricefrom,
			String newcarpriceto, String citys, final ApiInvokeCallback callBack) {
		// map.put runs only after every field is set, so if building the JSON throws, params is
		// left out instead of being sent partly filled.
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "addVehicleSub");
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("brandseries", brandseries);
			jsonObj.put("emission", emission);
			jsonObj.put("regdatefrom", regdatefrom);
			jsonObj.put("regdateto", regdateto);
			jsonObj.put("newcarpricefrom", newcarpricefrom);
			jsonObj.put("newcarpriceto", newcarpriceto);
			jsonObj.put("citys", citys);
			map.put("params", jsonObj.toString());
		} catch (Exception e) {
		}
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 使用说明
	 * 
	 * @param callBack
	 */
	public void getRuleurl(final ApiInvokeCallback callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getRuleurl");
		map.put("params", "{}");
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 车品牌的列表
	 * 
	 * @param callBack
	 */
	public void getBrands(final ApiInvokeCallback callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getBrands");
		map.put("params", "{}");
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 * @param callBack
	 */
	public void userLogin(String username, String password,
			final ApiInvokeCallback callBack) {
		// Skips the map-based helpers: loginIn posts the credentials on a fresh client and keeps
		// that client's session cookies when the login succeeds.
		HttpConnectionUtil
				.loginIn(getUserLoginUrl(), username, password, callBack);
	}

	public void getCodeForLogin(String phone_num,
			final ApiInvokeCallback callBack) {
		// Posts only the mobile number to reset_evaluator through postSimple, so the caller
		// receives the whole response body.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone_num);
		HttpConnectionUtil.postSimple(getTempLoginCodeUrl(), map, callBack);
	}

	/**
	 * 取消订阅
	 * 
	 * @param callBack
	 */
	public void deleteSubscription(final ApiInvokeCallback callBack) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "deleteSubscription");
		map.put("params", "{}");
		HttpConnectionUtil.post(getRunUrl(), map, callBack);
	}

}
