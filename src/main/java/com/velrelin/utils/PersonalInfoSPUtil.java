/*
 * Stores per-user settings in a preferences file whose name is rebuilt from the current user name
 * on every access, so each read or write goes to whichever user is signed in at that moment. Every
 * setter writes one key and commits synchronously; every getter reads one key with a fixed
 * default: null for the setting string, false for both flags and 0 for the dialog date. The
 * singleton holds no state of its own, so all data lives in the file.
 */
package com.velrelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrelin.bapp.BaseApplication;

public class PersonalInfoSPUtil {

    /**
     * 保存用户个人信息的sharedPreference
     */
    private static final String SP_PERSONALINFO = "_PersonalInfoSP";

    /**
     * 个人设置
     */
    public static final String KEY_PREFERENCE = "key_preference";

    /**
     * 是否阅读过交易规则
     */
    public static final String KEY_READ_TRADINGRULES = "key_read_tradingrules";

    /**
     * 上次显示显示订阅弹出框的日期
     */
    public static final String SHOWSUBSCRIBEDIALOGDATE = "key_showsubscribedialogdate";

    /**
     * 用户是否点击过订阅
     */
    public static final String BOOLEANCLICKSUBSCRIBE = "key_booleanclicksubscribe";

    public static PersonalInfoSPUtil personalInfoSPUtil;

    /**
     * Lazily creates the shared instance; synchronized so two threads calling at once get the same
     * object.
     */
    public static synchronized PersonalInfoSPUtil getInstance() {
        if (personalInfoSPUtil == null) {
            personalInfoSPUtil = new PersonalInfoSPUtil();
        }
        return personalInfoSPUtil;
    }

    private SharedPreferences getPreference() {
        // Example: for user name "u1" the file is "u1_PersonalInfoSP", so switching users switches
        // files without reopening anything here.
        String sp_base_name = UserInfoUtil.getCurrentUserName() + SP_PERSONALINFO;
        return BaseApplication.getInstance().getSharedPreferences(sp_base_name, Context.MODE_PRIVATE);
    }

    /**
     * 设置
     *
     * @param setting
     */
    public void savePreferenceSetting(String setting) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putString(KEY_PREFERENCE, setting);
        // commit writes before returning, so a read right after this call sees the new value.
        editor.commit();
    }

    /**
     * 获取设置
     *
     * @return
     */
    public String getPreferenceSetting() {
        return getPreference().getString(KEY_PREFERENCE, null);
    }

    /**
     * 设置交易规则
     */
    public void setReadTradingrules(boolean isRead) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putBoolean(KEY_READ_TRADINGRULES, isRead);
        editor.commit();
    }

    /**
     * 判断用户是否已经阅读过交易规则
     *
     * @return
     */
    public boolean isReadTradingrules() {
        return getPreference().getBoolean(KEY_READ_TRADINGRULES, false);
    }

    public void saveShowSubscribeDialogDate(long date) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putLong(PersonalInfoSPUtil.SHOWSUBSCRIBEDIALOGDATE, date);
        editor.commit();
    }

    /**
     * 获得上次显示显示订阅弹出框的日期
     *
     * @return
     */
    public long getLastShowSubscribeDialogDate() {
        // Returns 0 when the date was never saved, so callers can tell "never shown" from a real
        // time.
        return getPreference().getLong(PersonalInfoSPUtil.SHOWSUBSCRIBEDIALOGDATE, 0);
    }


    public void saveBooleanClickSubscribe(boolean boo) {
        SharedPreferences.Editor editor = getPreference().edit();
        editor.putBoolean(PersonalInfoSPUtil.BOOLEANCLICKSUBSCRIBE, boo);
        editor.commit();
    }

    /**
     * 获取用户是否点击过订阅
     */
    public boolean getBooleanClickSubscribe() {
        return getPreference().getBoolean(PersonalInfoSPUtil.BOOLEANCLICKSUBSCRIBE, false);
    }
}
