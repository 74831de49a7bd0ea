/*
 * Callback through which an announcement screen reports its unread count.
 */
package com.velrelin.yycinterface;

/**
 * 类描述：公告详情返回，计数的接口返回
 */
public interface AnnCountCallBack
{
	/**
	 * Receives the number of announcements still unread.
	 */
	void getUnReadCount(int unReadCount);
}
