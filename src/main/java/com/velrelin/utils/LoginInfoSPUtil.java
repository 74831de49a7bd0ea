/*
 * Stores and reads login role flags in the private preferences file "sp_base_info". On login it
 * also saves credentials through UserInfoUtil, opens MainActivity and marks the app as
 * initialized.
 */
package com.velrelin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.velrelin.activity.MainActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.login.LoginInfo;
import com.velrelin.db.AEDetailDBUtils;

public class LoginInfoSPUtil {
	private static String SP_BASE_INFO = "sp_base_info";
	public static LoginInfoSPUtil baseInfoUtil;

	public static final String KEY_ISINTERNAL = "key_isInternal";
	public static final String KEY_ISDOUBLECHECK = "key_isDoubleCheck";
	public static final String KEY_ISEXAMINANT = "key_isExaminant";
	public static final String KEY_ISEVALUATOR = "key_isEvaluator";

	public static synchronized LoginInfoSPUtil getInstance() {
		if (baseInfoUtil == null)
			baseInfoUtil = new LoginInfoSPUtil();
		return baseInfoUtil;
	}

	private SharedPreferences getPreference() {
		return BaseApplication.getInstance().getSharedPreferences(SP_BASE_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * @param loginInfo
	 * @param flag
	 *            1:短信登录
	 * @description:保存用户登录信息
	 */
	public void saveLoginInfo(LoginInfo loginInfo, String name, String pwd, Activity activity, int flag) {
		// A null loginInfo skips only the role flags, leaving the previous user's flags stored;
		// the rest of the method still runs.
		if (loginInfo != null) {
			SharedPreferences.Editor editor = getPreference().edit();
			editor.putBoolean(KEY_ISINTERNAL, loginInfo.isIsInternal());
			editor.putBoolean(KEY_ISEXAMINANT, loginInfo.isIsExaminant());
			editor.putBoolean(KEY_ISEVALUATOR, loginInfo.isIsEvaluator());
			editor.putBoolean(KEY_ISDOUBLECHECK, loginInfo.isIsDoubleCheck());
			editor.commit();
		}
		CrashReport.setUserId(name);// Bugly
		// Read before the save below overwrites it with name.
		String currentUserName = UserInfoUtil.getCurrentUserName();

		// Flag 1 is an SMS login, so name and pwd are saved as phone number and code.
		if (flag == 1) {
			UserInfoUtil.savePhonenumAndCode(name, pwd);
		} else {
			// 用户名和密码
			UserInfoUtil.saveUserNameAndPass(name, pwd);
		}
		BaseApplication.getInstance().isArgsCheanged = true;
		// 进入主导航
		if (activity != null) {

			// With no activity, neither the main screen opens nor the history is cleared.
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);

			// name must not be null here, because equals is called on it whenever a user name is
			// stored.
			// 切换不同用户，清除历史记录
			if (null != currentUserName && currentUserName.length() > 0 && !name.equals(currentUserName)) {
				// History is wiped only when a previous non-empty name differs: switching from u1
				// to u2 clears it, while a first login or the same user keeps it.
				AEDetailDBUtils.getAEDetailDBUtilIns().deleteAllAEDetails();
			}
		}
		PublicSharedPreUtil.getInstance().saveIsInitSuccess(true);
		BaseApplication.getInstance().bSplashScreenDisplayed = true;
		// 传入ID
		TCAgent.setGlobalKV("username", name);
	}

	/**
	 * A key never saved reads as false, so before any login every role check fails.
	 */
	public boolean getLoginInfo(String key) {
		return getPreference().getBoolean(key, false);
	}

}
