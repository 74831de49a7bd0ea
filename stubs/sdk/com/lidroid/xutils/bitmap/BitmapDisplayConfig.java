/* Stand-in for xUtils 2's BitmapDisplayConfig (not served): the app only passes null or hands it back in BitmapLoadCallBack. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
