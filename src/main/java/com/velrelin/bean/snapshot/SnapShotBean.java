/*
 * Plain data holder with two status flags, success and token_valid, and ret holding a list of
 * SnapShotInfoBean entries; getRet hands back the stored list itself, so changes made through it
 * show in this bean.
 */
package com.velrelin.bean.snapshot;

import java.util.ArrayList;

public class SnapShotBean {
	private boolean success;
	private boolean token_valid;
	/**
	 * Stays null until setRet is called, so callers must check before iterating.
	 */
	private ArrayList<SnapShotInfoBean> ret;


	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isToken_valid() {
		return token_valid;
	}

	public void setToken_valid(boolean token_valid) {
		this.token_valid = token_valid;
	}

	public ArrayList<SnapShotInfoBean> getRet() {
		return ret;
	}

	public void setRet(ArrayList<SnapShotInfoBean> ret) {
		this.ret = ret;
	}

	@Override
	public String toString() {
		return "SnapShotBean [success=" + success + ", token_valid="
				+ token_valid + ", ret=" + ret + "]";
	}
}
