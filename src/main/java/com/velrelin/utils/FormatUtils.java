/*
 * Divides a price by 10000 and formats it to two decimals, so 123456 becomes "12.35".
 */
package com.velrelin.utils;

public class FormatUtils {
    public FormatUtils() {
    }

    /**
     * @description: 格式化金额，保留小数点后两位
     * @param price
     */
    public static String priceFormat(double price) {
        price /= 10000;//换为万
        String result = String.format("%.2f", price);
        return result;
    }
}
