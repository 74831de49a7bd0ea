/*
 * Lazily builds one BitmapUtils on the application context, with disk and memory caching and a
 * no_picture image for failed loads, then returns that stored instance on later calls.
 */
package com.velrelin.utils;

import com.lidroid.xutils.BitmapUtils;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.yournextcar.R;

/**
 *
 * @description: BitmapUtils设置
 */
public class BitmapHelperForList {
    private static BitmapUtils bitmapUtils;
    private BitmapHelperForList(){}

    public static BitmapUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(BaseApplication.getInstance(), "", 0.3f, 30);
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configMemoryCacheEnabled(true);
            bitmapUtils.configDiskCacheEnabled(true);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_picture);
        }
        return bitmapUtils;
    }
}
