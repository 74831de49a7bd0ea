/*
 * Callback that passes a key, a flag and a list position.
 */
package com.velrelin.yycinterface;

public interface TransFragmentCallBack {
	public void transData(String key, boolean forGive, int position);
}
