/*
 * Builds requests for the server's "/api/run" endpoint: each method puts a function name, version
 * "3.0" and a params string (JSON text passed in, concatenated or serialized from a bean) into a
 * map and hands it to ReConnectionUtil.sendPost. Responses therefore pass through ReNorCallBack,
 * which unwraps the result for the caller's ReInvokeCallBack. When the server reports the token
 * invalid, ReNorCallBack calls reLogIn here. reLogIn logs in again with the stored credentials,
 * saves the new cookie store and replays the original post.
 */
package com.velrelin.http;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.bean.aedetails.PraramsDetailsBean;
import com.velrelin.bean.login.LoginInfo;
import com.velrelin.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;

public class ReHttpInstance {

    /**
     * 获取拍芽时间
     *
     * @param chennal   渠道
     * @param callBacks 返回拍芽时间
     */
    public static void getAuctionTimeSnap(int chennal, ReNorCallBack.ReInvokeCallBack callBacks) {
        // Params are built by concatenation, e.g. chennal 2 gives {"channel":2}; the request
        // matches getAuctiontimeStamp's exactly.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getAuctiontimeStamp");
        map.put("version", "3.0");
        map.put("params", "{\"channel\":" + chennal + "}");
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * 获取品牌
     */
    public static void getAllBrands(ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getBrands");
        map.put("version", "3.0");
        // The params field is sent as an empty string, not as "{}".
        map.put("params", "");
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * 可能成交的车
     */
    public static void getLikely(String strParams, ReNorCallBack.ReInvokeCallBack callBacks) {
        // strParams is posted unchanged, so the caller supplies the whole params JSON text.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getLiklyDeal");
        map.put("version", "3.0");
        map.put("params", strParams);
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * 竞价
     *
     * @param strParams
     * @param callBacks
     */
    public static void bidPrice(String strParams, ReNorCallBack.ReInvokeCallBack callBacks) {
        // Like getLikely, the caller's JSON text is sent as the bid params unchanged.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "bidAuction");
        map.put("version", "3.0");
        map.put("params", strParams);
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * 获取分享的url
     */
    public static void getDeepShareUrl(int aeid, ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getdeepUrl");
        map.put("version", "3.0");
        // e.g. aeid 15 gives {"aeid":15}.
        map.put("params", "{\"aeid\":" + aeid + "}");
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * 获取拍芽时间
     */
    public static void getAuctiontimeStamp(int channel, ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getAuctiontimeStamp");
        map.put("version", "3.0");
        // Same function and params as getAuctionTimeSnap, so both methods send identical requests.
        map.put("params", "{\"channel\":" + channel + "}");
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * @describe 获取公告
     */
    public static void getNotice(ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getNotice");
        map.put("version", "3.0");
        // Params is the text of an empty JSON object.
        map.put("params", "{}");
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * @param since
     * @param callBacks
     * @describe 获取自己报价历史
     */
    public static void getMyPrice(long since, ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getBiddingPrice");
        map.put("version", "3.0");
        // since is written as a plain number, e.g. 1500 gives {"since":1500}.
        map.put("params", "{\"since\":" + since + "}");
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * @describe 获取拍卖快照
     */
    public static void getSnapShot(String strParams, ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getAuctionSnapshot");
        map.put("version", "3.0");
        map.put("params", strParams);
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * @param ids
     * @param callBacks
     * @describe 获取详情列表
     */
    public static void getAeDetails(ArrayList<Integer> ids, ReNorCallBack.ReInvokeCallBack callBacks) {
        PraramsDetailsBean bean = new PraramsDetailsBean();
        bean.setIds(ids);
        // fastjson serializes the bean holding the id list into the params text, so the shape
        // follows PraramsDetailsBean's fields.
        String strParams = JSON.toJSONString(bean);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getAEDetails");
        map.put("version", "3.0");
        map.put("params", strParams);
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * @describe 检查车的状态
     */
    public static void checkAEStatus(int aeid, ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "checkAEstatus");
        map.put("version", "3.0");
        // Built like getDeepShareUrl's params; only the function name differs.
        map.put("params", "{\"aeid\":" + aeid + "}");
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * @param strParams
     * @describe 确认成交价
     */
    public static void confirmPrice(String strParams, ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "confirmPrice");
        map.put("version", "3.0");
        // The caller's params are posted unchanged, as in bidPrice.
        map.put("params", strParams);
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }


    /**
     * Sends the same getHistory function as ReConnectionUtil.getHistory, but with caller-built
     * params and the response routed through ReNorCallBack.
     */
    public static void connecHistory(String strParams, ReNorCallBack.ReInvokeCallBack callBacks) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "getHistory");
        map.put("version", "3.0");
        map.put("params", strParams);
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, callBacks);
    }

    /**
     * @param aeid    AEID
     * @param source  来源
     * @param version 版本号
     * @describe 发送PV
     */
    public static void sendPV(int aeid, String source, String version) {
        // Source and version are wrapped in quotes, aeid is not: aeid 7, source "list", version
        // "2.1" give {"aeid":7,"source":"list","version":"2.1"}.
        String strParams = "{\"aeid\":" + aeid + ",\"source\":\"" + source + "\",\"version\":\"" + version + "\"}";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("function", "addNewPv");
        map.put("version", "3.0");
        map.put("params", strParams);
        // The anonymous callback only logs a successful result and ignores every other outcome. An
        // invalid-token reply still triggers a re-login and a replay with this callback.
        ReConnectionUtil.sendPost(BaseApplication.getInstance().getMHost() + "/api/run", map, new ReNorCallBack.ReInvokeCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("==", result + "PV");
            }

            @Override
            public void onNetFilure(HttpException error, String msg) {
            }

            @Override
            public void onFilure(String message, int error_code) {

            }

            @Override
            public void onLogInSuccess(String result) {

            }

            @Override
            public void onLogInFilure(String msg) {

            }
        });
    }


    /**
     * Logs in again with the stored user name and password and, on success, replays the post
     * described by url and map to callBack; ReNorCallBack calls this when the server reports the
     * token invalid.
     */
    public static void reLogIn(final String url, final Map<String, String> map, final ReNorCallBack.ReInvokeCallBack callBack){
        String username = UserInfoUtil.getCurrentUserName();
        String password = UserInfoUtil.getCurrentPassword();
        // The utf-8 charset makes the name and password encode as UTF-8 in the form body.
        RequestParams requestParams = new RequestParams("utf-8");
        requestParams.addBodyParameter("username", username);
        requestParams.addBodyParameter("password", password);

        ReConnectionUtil.getInstanceHttp().send(HttpRequest.HttpMethod.POST, BaseApplication.getInstance().getMHost() + "/api/login", requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The callback is told about this network failure.
                Toast.makeText(BaseApplication.getInstance(), "请检查您的网络", Toast.LENGTH_SHORT).show();
                callBack.onNetFilure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoginInfo loginInfo = null;
                try {
                    // A parse error is swallowed and leaves loginInfo null, which the check below
                    // treats as a failed login.
                    loginInfo = JSONObject.parseObject(responseInfo.result, LoginInfo.class);
                } catch (Exception e) {
                }
                if (loginInfo != null && loginInfo.isSuccess()) {
                    DefaultHttpClient client = (DefaultHttpClient) ReConnectionUtil.getInstanceHttp().getHttpClient();
                    // The new cookie store is saved before the replay because sendPost installs
                    // BaseApplication's store on the client before sending.
                    BaseApplication.getInstance().cookieStore = client.getCookieStore();
                    // The replay gets a fresh ReNorCallBack with the same url and map, so another
                    // invalid-token reply starts another re-login in the same way.
                    ReConnectionUtil.sendPost(url,map,callBack);
                } else {
                    // Only a toast is shown here; callBack gets no further call, having already
                    // received onLogInFilure before the re-login began.
                    Toast.makeText(BaseApplication.getInstance(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
