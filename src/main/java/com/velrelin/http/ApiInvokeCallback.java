package com.velrelin.http;

/**
 * A request reports through at most one method; a failed re-login reports nothing.
 */
public interface ApiInvokeCallback {
    /**
     * 请求服务器成功
     * 
     * @param ret
     *            服务器的返回的数据
     */
    public void onResponseSuccess(String ret);

    /**
     * 后台返回错误消息
     * 
     * @param msg
     */
    public void onResponseFailureMsg(String msg);

    /**
     * 网络连接失败
     * 
     */
    public void onFailure(int exceptionCode, String errorMsg);

}
