/*
 * Carries one string as an event, fixed at construction since nothing changes it.
 */
package com.velrelin.utils;

/**
 *
 * @description: EventBus用于传递消息事件
 */
public class MsgEventBus {
    /**
     * 消息，可以是Json格式
     */
    private String msg;
    public MsgEventBus(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
