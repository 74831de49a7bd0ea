/*
 * Wrapper pairing success and token_valid flags with a list of AEDetailsInfoBean entries in ret.
 */
package com.velrelin.bean.aedetails;

import java.util.ArrayList;

public class AEDetailsBean {

	private boolean success;
	private boolean token_valid;
	private ArrayList<AEDetailsInfoBean> ret;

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

	public ArrayList<AEDetailsInfoBean> getRet() {
		return ret;
	}

	public void setRet(ArrayList<AEDetailsInfoBean> ret) {
		this.ret = ret;
	}


	@Override
	public String toString() {
		// ret prints through ArrayList.toString, which calls each entry's toString; an unset list
		// prints as null.
		return "AEDetailsBean [success=" + success + ", token_valid="
				+ token_valid + ", ret=" + ret + "]";
	}
}
