/*
 * Request body carrying the vehicle ids for a details query; ids is null until it is set.
 */
package com.velrelin.bean.aedetails;

import java.util.ArrayList;

/**
 * 请求车辆详情的参数：{"ids":[..]}
 */
public class PraramsDetailsBean {
	private ArrayList<Integer> ids;

	public ArrayList<Integer> getIds() {
		return ids;
	}
	public void setIds(ArrayList<Integer> ids) {
		this.ids = ids;
	}
}
