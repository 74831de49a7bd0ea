/*
 * Plain data holder with two status flags, success and token_valid, and a String payload in ret;
 * all three are JavaBean properties and toString prints them.
 */
package com.velrelin.bean.notice;

public class NoticeBean {
	private boolean success;
	private boolean token_valid;
	private String ret;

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

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	@Override
	public String toString() {
		// String concatenation turns a null ret into the text null.
		return "NoticeBean [success=" + success + ", token_valid="
				+ token_valid + ", ret=" + ret + "]";
	}
}
