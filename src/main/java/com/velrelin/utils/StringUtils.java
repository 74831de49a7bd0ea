/*
 * Returns true for null or zero-length strings; a string of only spaces counts as non-empty.
 */
package com.velrelin.utils;

public class StringUtils {

    public static boolean isEmptyString(String str) {
        if (str == null || str.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }



}
