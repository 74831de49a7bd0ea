/*
 * Handles the result of the startup call: saveStartUpInfo copies the API host, image host and
 * initial deposit into BaseApplication fields, flags each base-data set (city, brand, plate city)
 * for refresh when its version changed, and persists the remaining values. Versions and refresh
 * flags go through SharedPrefUtils' "config" file, while everything else goes to "sp_StartUpInfo",
 * so the two groups live in different files. The getters read "sp_StartUpInfo" with fixed
 * defaults: "" for strings, 0 for ints and true for booleans.
 */
package com.velrelin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.login.CarShipmentService;
import com.velrelin.bean.login.StartupBean;

public class StartUpInfoSPUtil {
    /**
     * 初始化数据的sp文件
     */
    public static final String SP_STARTUPINFO = "sp_StartUpInfo";

    /**
     * 城市版本号
     */
    public static String CITY_VERSION_KEY = "cityversion";
    public static String CITY_VERSION_BOOLEAN_KEY = "cityversionboolean";

    /**
     * 品牌版本号
     */
    public static String BRAND_VERSION_KEY = "brandversion";
    public static final String BRAND_VERSION_BOOLEAN_KEY = "brandversionboolean";


    /**
     * 车牌城市版本号
     */
    public static String PLATE_VERSION_KEY = "plateversion";
    public static final String PLATE_VERSION_BOOLEAN_KEY = "plateversionboolean";


    /**
     * 元数据版本号
     */
    public static String METATA_VERSION_KEY = "metadataversion";


    public static final String KEY_API_DOMAIN = "key_api_domain";
    public static final String KEY_IMAGE_DOMAIN = "key_image_domain";
    public static final String KEY_CUSTOMER_TEL = "key_customer_tel";
    public static final String KEY_APP_VERSION = "key_app_version";
    public static final String KEY_SURETY_INIT_MONEY = "key_surety_init_money";
    public static final String KEY_SURETY_SUGGEST_MONEY = "key_surety_suggest_money";
    public static final String SURETY_ATLEAST_MONEY = "surety_atleast_money";

    public static final String KEY_CSS_ENABLE = "key_css_enable";
    public static final String KEY_CSS_URL = "key_css_url";


    private static SharedPreferences sharedPreferences;

    public static StartUpInfoSPUtil startUpInfoSPUtil;

    /**
     * Also opens the preferences file into the static field that saveStartUpInfo and every getter
     * use, so the object must come from this method.
     */
    public static synchronized StartUpInfoSPUtil getInstance() {
        if (startUpInfoSPUtil == null) {
            startUpInfoSPUtil = new StartUpInfoSPUtil();
        }
        if (sharedPreferences == null) {
            sharedPreferences = BaseApplication.getInstance().getSharedPreferences(SP_STARTUPINFO, Context.MODE_PRIVATE);
        }
        return startUpInfoSPUtil;
    }

    /**
     * 保存启动信息及数据的版本号
     */
    public void saveStartUpInfo(StartupBean startupBean) {
        // A null bean changes nothing: no host fields, no flags, no stored keys.
        if (startupBean != null) {
            BaseApplication.getInstance().mHost = "http://" + startupBean.getApi_domain();
            BaseApplication.getInstance().mPicHost = "http://" + startupBean.getImage_domain();
            BaseApplication.getInstance().surety_init_money = startupBean.getSurety_init_money();

            // 城市基础数据的升级逻辑
            long cityVersion = SharedPrefUtils.getLong(BaseApplication.getInstance(), CITY_VERSION_KEY, -1);
            // The city check compares with getPlate_city_version, the same value the plate check
            // below uses.
            if (cityVersion != startupBean.getPlate_city_version()) {
                SharedPrefUtils.saveBoolean(BaseApplication.getInstance(), CITY_VERSION_BOOLEAN_KEY, true);
                SharedPrefUtils.saveLong(BaseApplication.getInstance(), CITY_VERSION_KEY, startupBean.getPlate_city_version());
            }

            // 品牌基础数据的升级逻辑
            long brandVersion = SharedPrefUtils.getLong(BaseApplication.getInstance(), BRAND_VERSION_KEY, -1);
            LogUtils.logPrienter(brandVersion + "品牌版本号");
            if (brandVersion != startupBean.getBrand_version()) {
                SharedPrefUtils.saveBoolean(BaseApplication.getInstance(), BRAND_VERSION_BOOLEAN_KEY, true);
                SharedPrefUtils.saveLong(BaseApplication.getInstance(), BRAND_VERSION_KEY, startupBean.getBrand_version());
            }

            // 车牌城市基础数据的升级
            long plateVersion = SharedPrefUtils.getLong(BaseApplication.getInstance(), PLATE_VERSION_KEY, -1);
            if (plateVersion != startupBean.getPlate_city_version()) {
                SharedPrefUtils.saveBoolean(BaseApplication.getInstance(), PLATE_VERSION_BOOLEAN_KEY, true);
                SharedPrefUtils.saveLong(BaseApplication.getInstance(), PLATE_VERSION_KEY, startupBean.getPlate_city_version());
            }
            // Set before the preference commit below, so it is true whatever that commit returns.
            BaseApplication.getInstance().isStartUpSuccess = true;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_API_DOMAIN, "http://" + startupBean.getApi_domain());
            editor.putString(KEY_IMAGE_DOMAIN, "http://" + startupBean.getImage_domain());
            editor.putString(KEY_CUSTOMER_TEL, startupBean.getCustomer_tel());
            editor.putString(KEY_APP_VERSION, startupBean.getAndroid_app_version());
            editor.putInt(KEY_SURETY_INIT_MONEY, startupBean.getSurety_init_money());
            editor.putInt(KEY_SURETY_SUGGEST_MONEY, startupBean.getSurety_suggest_money());
            editor.putInt(SURETY_ATLEAST_MONEY, startupBean.getSurety_atleast_money());

            // 保存车商物流服务
            CarShipmentService carShipmentService = startupBean.getCar_shipment_service();
            // With no service object the two logistics keys keep whatever an earlier startup
            // stored.
            if (carShipmentService != null) {
                editor.putBoolean(KEY_CSS_ENABLE, carShipmentService.isEnable());
                editor.putString(KEY_CSS_URL, carShipmentService.getUrl());
            }
            editor.commit();
        }
    }


    /**
     * 获得StartUpInfo中String类型的值
     *
     * @param key
     * @return
     */
    public String getStringStartUpInfo(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * 获得StartUpInfo中int类型的值
     *
     * @param key
     * @return
     */
    public int getIntStartUpInfo(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * 得到StartUpInfo中boolean类型的值
     *
     * @param key
     * @return
     */
    public boolean getBooleanStartUpInfo(String key) {
        // Default true, so a boolean never stored, such as KEY_CSS_ENABLE before any service was
        // sent, reads as enabled.
        return sharedPreferences.getBoolean(key, true);
    }

    /**
     * 得到客服电话
     *
     * @return
     */
    public String getCustomerTel() {
        // Falls back to a built-in number when the key is missing or was stored empty.
        String tel = sharedPreferences.getString(KEY_CUSTOMER_TEL, "");
        if ("".equals(tel)) {
            tel = "021-12345678";
        }
        return tel;
    }

}
