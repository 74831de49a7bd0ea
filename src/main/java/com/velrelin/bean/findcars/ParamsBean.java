/*
 * Groups a channel number, a criteria object and an array of order strings into one parameter
 * object.
 */
package com.velrelin.bean.findcars;

import java.util.Arrays;

public class ParamsBean {

	/*channel - int - 渠道
	criteria - ArgsBean - 筛选条件
	order - String[]  - 排序*/
	/**
	 * 渠道
	 */
	private int channel;
	private ArgsBean criteria;
	private String[] order;
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public ArgsBean getCriteria() {
		return criteria;
	}
	public void setCriteria(ArgsBean criteria) {
		this.criteria = criteria;
	}
	public String[] getOrder() {
		return order;
	}
	public void setOrder(String[] order) {
		this.order = order;
	}
	@Override
	public String toString() {
		// Arrays.toString prints the array elements, or null when order was never set, instead of
		// the array's identity hash.
		return "ParamsBean [channel=" + channel + ", criteria=" + criteria
				+ ", order=" + Arrays.toString(order) + "]";
	}
	
	
	
}
