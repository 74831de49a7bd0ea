/*
 * One row of the deposit history, with the same shape as the points history: time, direction, type
 * text, remark and the resulting balance.
 */
package com.velrelin.entity;

/**
 * 类描述：保证金明细（opdate 为秒）
 */
public class SurtyOp {
	/**
	 * Seconds; multiply by 1000 for Date or Calendar, which expect milliseconds.
	 */
	private long opdate;
	private boolean bincrease;
	private String type_msg;
	private String remark;
	private int balance;

	public long getOpdate() {
		return opdate;
	}

	public void setOpdate(long opdate) {
		this.opdate = opdate;
	}

	public boolean isBincrease() {
		return bincrease;
	}

	public void setBincrease(boolean bincrease) {
		this.bincrease = bincrease;
	}

	public String getType_msg() {
		return type_msg;
	}

	public void setType_msg(String type_msg) {
		this.type_msg = type_msg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}
}
