/*
 * Plain data holder pairing two status flags, success and token_valid, with one MyPriceAllBean
 * payload in ret, each exposed through a JavaBean getter and setter.
 */
package com.velrelin.bean.myprice;

public class MyPriceBean {
	private boolean success;
	private boolean token_valid;
	private MyPriceAllBean ret;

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

	public MyPriceAllBean getRet() {
		return ret;
	}

	public void setRet(MyPriceAllBean ret) {
		this.ret = ret;
	}

	@Override
	public String toString() {
		// Nests ret's own toString; a null ret prints as the text null.
		return "MyPriceBean [success=" + success + ", token_valid="
				+ token_valid + ", ret=" + ret + "]";
	}


}
