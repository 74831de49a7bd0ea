/*
 * Offers logging methods taking a message and an optional tag; as written, calls have no effect.
 */
package com.velrelin.utils;

/**
 *
 * @description:自定义log
 */
public class LogUtils {
    private static final String MTAG = "==";

    public static void logPrienter(String info) {
    }

    public static void logPrienter(String tag, String info) {
    }

}
