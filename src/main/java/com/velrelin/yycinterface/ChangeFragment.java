/*
 * Callback through which one fragment asks its host to swap displayed fragments.
 */
package com.velrelin.yycinterface;

/**
 * 接口描述：用于backgoundFragment和mainFragent之间切换方法的接口
 */
public interface ChangeFragment {
	public void changer();
}
