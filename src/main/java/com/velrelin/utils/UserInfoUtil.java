/*
 * Stores login details in one private SharedPreferences file and reads them back. Every method
 * opens that same file by name, so each getter sees whatever any save method wrote. Getters return
 * an empty string, or false, when a key was never written. Both credential save methods also call
 * saveCurrentLoginNameAndPass, so the "current" pair is overwritten by whichever of them ran last:
 * username and password, or phone number and verification code. Writes use commit, which blocks
 * until the data is on disk.
 */
package com.velrelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrelin.bapp.BaseApplication;

/**
 * 文件名： UserInfoUtil.java 类描述：保存登陆用户信息
 */
public class UserInfoUtil {
	/**
	 * Name of the preferences file that every method here opens; renaming it leaves values already
	 * stored under the old name unread.
	 */
	public static final String SHARED_PREFS_NAME = "Velrelin_Pref";
	public static final String PREF_KEY_USERNAME = "Pref_key_Username";
	public static final String PREF_KEY_PASSWORD = "Pref_key_Password";
	public static final String PREF_KEY_SAVE_PASSWORD = "Pref_key_Save_Password";
	
	/**
	 * Holds the identifier from the most recent save, whichever login path was used; both
	 * saveUserNameAndPass and savePhonenumAndCode overwrite it.
	 */
	public static final String PREF_KEY_CURRENT_USERNAME = "Pref_key_current_userName"; // 当前登录的用户，主要用于登陆不一致时检测
	public static final String PREF_KEY_CURRENT_PASSWORD = "Pref_key_current_Password";
	
	public static final String PREF_KEY_MOBILE = "Pref_key_mobile";
	public static final String PREF_KEY_VERIFY_CODE = "Pref_key_verify_code";
	
	// 读取用户名
	public static String getUserName() {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Returns "" rather than null when no username has been saved.
		String userName = user_sp.getString(PREF_KEY_USERNAME, "");
		return userName;
	}

	// 读取密码
	public static String getUserPassword() {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String password = user_sp.getString(PREF_KEY_PASSWORD, "");
		return password;
	}

	/**
	 *  用户选的是否保存密码，是否自动登录
	 */
	public static boolean isSavePassword() {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to false, so a fresh install starts with the option off until isSavePassStatus
		// writes it.
		boolean b = user_sp.getBoolean(PREF_KEY_SAVE_PASSWORD, false);
		return b;
	}

	/**
	 * 保存用户名和密码
	 */
	public static void saveUserNameAndPass(String username, String password) {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_sp.edit();
		editor.putString(PREF_KEY_USERNAME, username);
		editor.putString(PREF_KEY_PASSWORD, password);
		// commit writes synchronously, so these values are stored before the current-login pair is
		// updated on the next line.
		editor.commit();
		saveCurrentLoginNameAndPass(username, password);
	}
	
	/**
	 * 保存手机号和绑定的验证码
	 */
	public static void savePhonenumAndCode(String phonenum, String code) {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_sp.edit();
		editor.putString(PREF_KEY_MOBILE, phonenum);
		editor.putString(PREF_KEY_VERIFY_CODE, code);
		editor.commit();
		// The phone number and code are stored as the current name and password, so afterwards
		// getCurrentUserName returns the phone number.
		saveCurrentLoginNameAndPass(phonenum, code);
	}
	
	/**
	 * 获取手机号
	 */
	public static String getPhonenum() {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String phonenum = user_sp.getString(PREF_KEY_MOBILE, "");
		return phonenum;
	}
	
	/**
	 * 获取验证码
	 */
	public static String getCode() {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		String code = user_sp.getString(PREF_KEY_VERIFY_CODE, "");
		return code;
	}
	
	/**
	 * 保存保存密码，自动登录
	 */
	public static void isSavePassStatus(boolean isSave) {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_sp.edit();
		editor.putBoolean(PREF_KEY_SAVE_PASSWORD, isSave);
		editor.commit();
	}
	
	/**
	 * Writes the pair that getCurrentUserName and getCurrentPassword read back; both save methods
	 * above call it after their own commit.
	 */
	public static void saveCurrentLoginNameAndPass(String c_username, String c_password) {
		SharedPreferences user_sp = BaseApplication.getInstance()
				.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user_sp.edit();
		
		editor.putString(PREF_KEY_CURRENT_USERNAME, c_username);
		editor.putString(PREF_KEY_CURRENT_PASSWORD, c_password);
		
		editor.commit();
	}
	
	public static String getCurrentUserName() {
		// Uses the same file and the same empty-string default as the other getters.
		return BaseApplication.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_CURRENT_USERNAME, "");
	}
	
	public static String getCurrentPassword() {
		return BaseApplication.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_KEY_CURRENT_PASSWORD, "");
	}
}
