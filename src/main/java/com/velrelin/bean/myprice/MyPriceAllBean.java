/*
 * Result of a my-bids query: a since value to send as the starting point of the next request, and
 * the list of changed bids. The list is null until it is set.
 */
package com.velrelin.bean.myprice;

import java.util.ArrayList;

/**
 * 我的出价：since为下次请求的起点，newprice为变化的出价
 */
public class MyPriceAllBean {
	private long since;
	private ArrayList<MyPriceInfoBean> newprice;

	public long getSince() {
		return since;
	}
	public void setSince(long since) {
		this.since = since;
	}
	public ArrayList<MyPriceInfoBean> getNewprice() {
		return newprice;
	}
	public void setNewprice(ArrayList<MyPriceInfoBean> newprice) {
		this.newprice = newprice;
	}

	@Override
	public String toString() {
		return "MyPriceAllBean [since=" + since + ", newprice=" + newprice + "]";
	}
}
