/*
 * Static helpers that read and write booleans, strings and longs in one preferences file named
 * "config". The handle is opened from the first Context passed to any method and cached in a
 * static field; contexts passed later are ignored. Each save commits synchronously before
 * returning, and each getter returns the caller's default when the key is absent.
 */
package com.velrelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    private static SharedPreferences mSharedPref;
    private static final String SHAREDPREF_NAME = "config";
    public static final String ISFIRST = "isFirst";
    public static final String ISFIRSTINMAIN = "isFirstInMain";

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        if (mSharedPref == null) {
            // Only the first call of any helper reaches this line; the cached handle then serves
            // every key.
            mSharedPref = ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPref.getBoolean(key, defValue);
    }

    public static void saveBoolean(Context ctx, String key, boolean value) {
        if (mSharedPref == null) {
            mSharedPref = ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }
        // commit returns whether the write succeeded, and that result is dropped here.
        mSharedPref.edit().putBoolean(key, value).commit();
    }

    public static String getString(Context ctx, String key, String defValue) {
        if (mSharedPref == null) {
            mSharedPref = ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPref.getString(key, defValue);
    }

    public static void saveString(Context ctx, String key, String value) {
        if (mSharedPref == null) {
            mSharedPref = ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }
        mSharedPref.edit().putString(key, value).commit();
    }

    public static void saveLong(Context ctx, String key, long value) {
        if (mSharedPref == null) {
            mSharedPref = ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }
        mSharedPref.edit().putLong(key, value).commit();
    }

    /**
     * StartUpInfoSPUtil calls this with -1 as the default, so a version never stored differs from
     * any real server version.
     */
    public static long getLong(Context ctx, String key, long defValue) {
        if (mSharedPref == null) {
            mSharedPref = ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPref.getLong(key, defValue);
    }

}
