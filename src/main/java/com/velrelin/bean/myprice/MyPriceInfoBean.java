/*
 * Plain data holder pairing an integer id with an integer myprice, exposed through JavaBean
 * getters and setters and echoed by toString.
 */
package com.velrelin.bean.myprice;

public class MyPriceInfoBean {
	private int id;
	private int myprice;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMyprice() {
		return myprice;
	}
	public void setMyprice(int myprice) {
		this.myprice = myprice;
	}
	@Override
	public String toString() {
		return "MyPriceInfoBean [id=" + id + ", myprice=" + myprice + "]";
	}
}
