/*
 * Receives the brand-list response through the ReInvokeCallBack methods. On success it parses the
 * body with ParseJson and passes the resulting allbrands list to the BrandsDataSetter given to the
 * constructor. The login and failure callbacks do nothing.
 */
package com.velrelin.http.callbackinstance;

import com.lidroid.xutils.exception.HttpException;
import com.velrelin.http.ReNorCallBack;
import com.velrelin.parse.ParseJson;

import greendao.allbrands;

import java.util.ArrayList;

/****
 * 获取所有有数据的品牌线：一共有多少品牌，分别包含多少车系etc
 * *
 */
public class BrandsCallbackInstance implements ReNorCallBack.ReInvokeCallBack {

    /**
     * Implemented by the caller to receive the parsed list; it is called once for each successful
     * response.
     */
    public interface BrandsDataSetter {
        void getBrandData(ArrayList<allbrands> allbrandsList);
    }

    BrandsDataSetter setter;
    private ArrayList<allbrands> allbrandsList;

    public BrandsCallbackInstance(BrandsDataSetter setter) {
        this.setter = setter;
    }


    @Override
    public void onLogInSuccess(String httpResult) {
        //不做处理
    }

    @Override
    public void onLogInFilure(String message) {
        //不做处理
    }

    @Override
    public void onSuccess(String httpResult) {
        if (setter != null) {
            // The parsed list is also kept in the field, so it is replaced on every success.
            allbrandsList = ParseJson.getInstance().parseBrandList(httpResult);
            setter.getBrandData(allbrandsList);
        } else {
            // Without a receiver the body is still parsed, but the result is discarded here.
            ParseJson.getInstance().parseBrandList(httpResult);
        }
    }

    @Override
    public void onFilure(String message, int errorCode) {
        //不做处理
    }

    @Override
    public void onNetFilure(HttpException error, String msg) {
        //不做处理
    }
}
