/*
 * Turns a successful response body into the largest aeid as a long and passes it to the subclass's
 * onMaxAEIDSetter, which decides on the red dot; every other callback is ignored.
 */
package com.velrelin.http.callbackinstance;

import com.lidroid.xutils.exception.HttpException;
import com.velrelin.http.ReNorCallBack;

/***
 * 获取最大的aeid，交给子类判断是否改变并做红点显示处理
 *
 */
public abstract class RedDotCallBackInstance implements ReNorCallBack.ReInvokeCallBack {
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
        try {
            // A body that is not a plain integer, or is null, makes Long.valueOf throw, so
            // onMaxAEIDSetter is not called for it.
            long maxAEID = Long.valueOf(httpResult);
            onMaxAEIDSetter(maxAEID);
        } catch (Exception e) {
            //解析最大aeid错误，忽略
        }
    }

    public abstract void onMaxAEIDSetter(long maxAEID);

    @Override
    public void onFilure(String message, int errorCode) {
        //不做处理
    }

    @Override
    public void onNetFilure(HttpException error, String msg) {
        //不做处理
    }

}
