package com.velrelin.bean.deepshare;

/**
 * <p>文件描述：DataBean封装
 */

public class DataBean {
}
