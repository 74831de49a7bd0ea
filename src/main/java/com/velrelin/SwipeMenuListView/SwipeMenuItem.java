/*
 * Holds one menu button's background, icon, title text, title color, title size and width;
 * SwipeMenuView reads these once, when it builds a row's buttons.
 */
package com.velrelin.SwipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度、图标、标题
 */
public class SwipeMenuItem {

	private Context mContext;
	/**
	 * A null or empty title means no TextView is added for this item, and a null icon means no
	 * ImageView.
	 */
	private String title;
	private Drawable icon;
	private Drawable background;
	private int titleColor;
	private int titleSize;
	/**
	 * Pixel width passed straight to the button's layout params; if it is left at 0, the button
	 * gets no width in the horizontal menu strip.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** 单位sp */
	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
