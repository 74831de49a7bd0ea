/*
 * Holds the server addresses and API paths the app calls. Three environment base addresses sit
 * beside a current-environment constant, and most API constants are bare paths that callers append
 * to a host, as loadNewApk does with getMHost() plus DOWNLOAD_APK. A few constants are complete
 * page addresses used as they stand, with percent-encoded file names.
 */
package com.velrelin.utils;

public class URLUtils {
    /**
     * uat环境
     */
    public static final String EVN_UAT = "http://uat.autotrade.example";
    public static final String EVN_BAZ_UAT = "http://bizuat.autotrade.example";

    /**
     * pro环境
     */
    public static final String EVN_PRO = "http://b.autotrade.example";

    /**
     * 当前环境
     */
    public static final String EVN_CURRENT = "";

    /**
     * 启动应用（初始化接口）
     */
    public static final String START_UP = EVN_CURRENT + "/api/startup";

    /**
     * 登录接口
     */
   public static final String LOGIN_BIZ = "/api/login";

    /**
     * 登出
     */
   public static final String LOGOUT = "/api/logout";


    /**
     * 申请业务接口
     */
    public static final String BIZ_APPLY = "/webapi/public/biz_apply";

    /**
     * 获取验证码
     */
    public static final String API_GETCODE = "/api/getCode";

    /**
     * 修改密码
     */
    public static final String API_SETNEWPASSWORD = "/api/changePassword";

    public static final String TEMP_LOGIN_URL = EVN_CURRENT + "/api/reset_evaluator";

    /**
     * 下载新版本app
     */
    public static final String DOWNLOAD_APK = "/api/getBizApp";

    /**
     * Full page addresses, not paths: no host is to be prepended to these.
     */
    public static final String LOGIN_WEB_URL = "http://asset.autotrade.example/biz_app/web/index_3.html";

    public static final String CAR_LOAN_URL = "http://asset.autotrade.example/biz_app/web/index_2.html";

    public static final String POINT_RULE_URL = "http://asset.autotrade.example/biz_app/announcement/%E8%A7%84%E5%88%99-%E7%A7%AF%E5%88%86.html";

    public static final String SURY_RULE_URL = "http://asset.autotrade.example/biz_app/announcement/%E8%A7%84%E5%88%99-%E4%BF%9D%E8%AF%81%E9%87%91.html";

    public static final String CAR_LOAN_AGREEMENT_URL = "http://asset.autotrade.example/biz_app/announcement/%E5%8D%8F%E8%AE%AE-%E8%BD%A6%E5%95%86%E5%A7%94%E6%89%98%E4%BB%A3%E7%90%86%E6%9C%8D%E5%8A%A1.html";

    /**
     * 获得竞价信息的接口
     */
    public static final String CONTENT_AUCTION = "/api/run";

    /**
     * 竟拍修改密码
     */
    public static final String CHANGE_PWD_AUCTION = "/api/change_pwd";

}
