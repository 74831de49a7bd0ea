package com.velrelin.bean.deepshare;

/**
 * <p>文件描述：ParamBean封装
 */

public class ParamsBean {
}
