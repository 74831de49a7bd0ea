/*
 * Pairs a since value with the list of AEDetailsInfoBean records returned for a history request.
 */
package com.velrelin.bean.history;

import com.velrelin.bean.aedetails.AEDetailsInfoBean;

import java.util.ArrayList;

public class HistoryInfoBean {
	/*since	long	上一次请求的mode=3时的since值，不超过该since值的请求信息将忽略返回
	histoies	array(AEDetailsInfoBean)	历史记录响应信息*/
	/**
	 * 上一次请求的mode=3时的since值，不超过该since值的请求信息将忽略返回
	 */
	private long since;
	/**
	 * 历史记录响应信息
	 */
	private ArrayList<AEDetailsInfoBean> histoies;
	/**
	 * A long field, so it reads 0 when nothing set it.
	 */
	public long getSince() {
		return since;
	}
	public void setSince(long since) {
		this.since = since;
	}
	public ArrayList<AEDetailsInfoBean> getHistoies() {
		return histoies;
	}
	public void setHistoies(ArrayList<AEDetailsInfoBean> histoies) {
		this.histoies = histoies;
	}
	/**
	 * Each record in the list is printed through its own toString.
	 */
	@Override
	public String toString() {
		return "HistoryInfoBean [since=" + since + ", histoies=" + histoies
				+ "]";
	}
	
	
}
