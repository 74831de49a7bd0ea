/*
 * Keeps app-wide values that are not tied to a user (environment address, init flag, stored app
 * version, a phone number) in one fixed preferences file. getInstance both creates the singleton
 * and opens that file into a static field, and every other method uses that field, so callers must
 * get the object through getInstance. String getters return "" and the init flag returns false
 * when nothing is stored.
 */
package com.velrelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrelin.bapp.BaseApplication;

public class PublicSharedPreUtil {
    private static final String PUBLIC_PRE = "public_sharedPre";
    private static final String KEY_CURRENTVERSION = "key_currentversion";
    private static final String KEY_INIT_SUCCESS = "key_init_success";
    private static final String EVNURL = "key_evnurl";

    private static final String KEY_USERPHONENUM = "key_userphonenum";

    private static PublicSharedPreUtil sharedPreUtil;
    private static SharedPreferences pelPreference;

    public static synchronized PublicSharedPreUtil getInstance(){
        if (sharedPreUtil == null){
            sharedPreUtil = new PublicSharedPreUtil();
        }
        if (pelPreference == null){
            // Opened from the application context, so the handle does not depend on any Activity
            // and is reused by every later call.
            pelPreference = BaseApplication.getInstance().getSharedPreferences(PUBLIC_PRE, Context.MODE_PRIVATE);
        }
        return  sharedPreUtil;
    }

    /**
     * 保存环境路由
     * @param currentevnurl
     */
    public void saveEvnUrl(String currentevnurl){
        SharedPreferences.Editor editor = pelPreference.edit();
        editor.putString(EVNURL, currentevnurl);
        editor.commit();
    }

    /**
     * 获得环境路由
     * @return
     */
    public String getEvnUrl(){
        String evnUrl = pelPreference.getString(EVNURL, "");
        return evnUrl;
    }

    public void  saveIsInitSuccess(boolean init_success){
        SharedPreferences.Editor editor = pelPreference.edit();
        editor.putBoolean(KEY_INIT_SUCCESS, init_success);
        editor.commit();
    }

    public boolean getIsInitSuccess(){

        return pelPreference.getBoolean(KEY_INIT_SUCCESS, false);
    }

    /**
     * 获得保存在本地的版本号
     *
     * @return
     */
    public String getLocalVersion() {
        return pelPreference.getString(KEY_CURRENTVERSION, "");
    }
    /**
     * Stores the running app's version from BaseApplication under the key getLocalVersion reads,
     * so after this call the two match until the app version changes; before the first call
     * getLocalVersion gives "".
     */
    public void saveCurrentVersion() {
        SharedPreferences.Editor editor = pelPreference.edit();
        editor.putString(KEY_CURRENTVERSION, BaseApplication.getInstance().getVersion());
        editor.commit();
    }


    /**
     * 保存用户手机号
     */
    public void saveUserPhoneNum(String phonenum){
        SharedPreferences.Editor editor = pelPreference.edit();
        editor.putString(KEY_USERPHONENUM, phonenum);
        editor.commit();
    }

    /**
     * 得用户手机号
     */
    public String getUserPhoneNum(){
        return pelPreference.getString(KEY_USERPHONENUM, "");
    }
}
