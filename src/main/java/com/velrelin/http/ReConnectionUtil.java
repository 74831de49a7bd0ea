/*
 * Sends the app's HTTP requests through one shared xUtils HttpUtils client and keeps the login
 * session in BaseApplication's cookie store. Every send first installs that cookie store on the
 * client, and a successful re-login copies the client's cookie store back, so later requests carry
 * the new session. sendPost wraps the caller's ReInvokeCallBack in a ReNorCallBack that remembers
 * url and map for a replay. getHistory and reLogIn handle their responses directly, updating a
 * badge or opening the login screen.
 */
package com.velrelin.http;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrelin.activity.LogInActivity;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.AEDetailsInfoBean;
import com.velrelin.bean.history.HistoryBean;
import com.velrelin.bean.login.LoginInfo;
import com.velrelin.utils.LogUtils;
import com.velrelin.utils.StringUtils;
import com.velrelin.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;

public class ReConnectionUtil {

    /**
     * Created lazily by getInstanceHttp and shared by all requests, so timeout and cookie settings
     * apply to each of them.
     */
    private static HttpUtils http;
    private static final int TIMEOUT_SEC = 30;

    public static HttpUtils getInstanceHttp() {
        if (http == null) {
            http = new HttpUtils();
            // Both timeouts take milliseconds: 30 seconds times 1000 gives 30000.
            http.configTimeout(TIMEOUT_SEC * 1000);
            http.configSoTimeout(TIMEOUT_SEC * 1000);
        }
        return http;
    }

    /**
     * 普通的POST请求
     *
     * @param url
     * @param map
     * @param callBacks
     */
    public static void sendPost(String url, Map<String, String> map, ReNorCallBack.ReInvokeCallBack callBacks) {
        // An empty url, null map or null callback makes the call return without sending, so no
        // callback method is invoked.
        if (StringUtils.isEmptyString(url) || null == map || null == callBacks) {
            return;
        }
        ReNorCallBack norCallBack = new ReNorCallBack(callBacks);
        // The url and map are kept so ReNorCallBack can resend this exact post after a re-login.
        norCallBack.setUrl(url);
        norCallBack.setMap(map);
        // The cookie store is set before each send because a re-login may have replaced it since
        // the last request.
        getInstanceHttp().configCookieStore(BaseApplication.getInstance().cookieStore);
        getInstanceHttp().send(HttpRequest.HttpMethod.POST, url, ReConnectionUtil.setParams(map), norCallBack);
    }

    /**
     * No url or map is stored on this callback, so a re-login it triggers has no request details
     * to replay.
     */
    public static void sendGet(String url, ReNorCallBack.ReInvokeCallBack callBacks) {
        getInstanceHttp().configCookieStore(BaseApplication.getInstance().cookieStore);
        getInstanceHttp().send(HttpRequest.HttpMethod.GET, url, new ReNorCallBack(callBacks));
    }

    /**
     * Each map entry becomes a form body field; an empty map yields params with no fields.
     */
    public static RequestParams setParams(Map<String, String> map) {
        Set<String> set = map.keySet();
        RequestParams params = new RequestParams();
        for (String paramKey : set) {
            params.addBodyParameter(paramKey, map.get(paramKey));
        }
        return params;
    }

    /**
     * @param tvRed 显示数量控件
     * @describe 获取历史红点
     */
    public static void getHistory(final TextView tvRed) {
        // Fixed query with every number 0 and every criteria list empty.
        String strParams = "{\"mode\":0,\"since\":0,\"start\":0,\"max\":0,\"criteria\":{\"brand\":[],\"series\":[],\"city\":[],\"plate\":[],\"price\":[],\"score\":[],\"age\":[]}}";
        getInstanceHttp().configCookieStore(BaseApplication.getInstance().cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("function", "getHistory");
        params.addBodyParameter("version", "3.0");
        params.addBodyParameter("params", strParams);
        getInstanceHttp().send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/run", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The badge changes only when the token is valid; otherwise it keeps its current
                // state.
                if (JSONObject.parseObject(responseInfo.result, HistoryBean.class).isToken_valid()) {
                    LogUtils.logPrienter("测试红点" + responseInfo.result);
                    ArrayList<AEDetailsInfoBean> mHistoyList = JSONObject.parseObject(responseInfo.result, HistoryBean.class).getRet().getHistoies();
                    int mHistoyListSize = 0;
                    // Counts entries whose confirm_status is 0, e.g. statuses 0, 1, 0 give a badge
                    // of 2.
                    for (AEDetailsInfoBean bean : mHistoyList) {
                        if (bean.getConfirm_status() == 0) {
                            mHistoyListSize++;
                        }
                    }
                    if (mHistoyListSize != 0) {
                        tvRed.bringToFront();
                        tvRed.setVisibility(View.VISIBLE);
                        tvRed.setText(mHistoyListSize + "");
                    } else {
                        // INVISIBLE rather than GONE, so the badge keeps its layout space.
                        tvRed.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.logPrienter("失败" + msg);
            }
        });
    }

    /**
     * @describe 重新登录,登录不成功则跳转到登录界面
     */
    public static void reLogIn(final Activity activity){
        String username = UserInfoUtil.getCurrentUserName();
        String password = UserInfoUtil.getCurrentPassword();
        RequestParams requestParams = new RequestParams("utf-8");
        requestParams.addBodyParameter("username", username);
        requestParams.addBodyParameter("password", password);
        getInstanceHttp().send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/login", requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoginInfo loginInfo = null;
                try {
                    loginInfo = JSONObject.parseObject(responseInfo.result, LoginInfo.class);
                } catch (Exception e) {
                }
                // A body that fails to parse leaves loginInfo null, so it is handled like a
                // rejected login.
                if (loginInfo != null && loginInfo.isSuccess()) {
                    DefaultHttpClient client = (DefaultHttpClient) getInstanceHttp().getHttpClient();
                    BaseApplication.getInstance().cookieStore = client.getCookieStore();
                }else{
                    // A failed login opens the login screen with the extra "from" set to 1.
                    Intent intent = new Intent(activity,LogInActivity.class);
                    intent.putExtra("from",1);
                    activity.startActivity(intent);
                }

            }
        });
    }
}
