/*
 * Plain data holder with two status flags, success and token_valid, and an int payload in ret that
 * reads 0 until set; toString prints all three.
 */
package com.velrelin.bean.snapshot;

public class AEIDRedDotBean {
	private boolean success;
	private boolean token_valid;
	private int ret;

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
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}

	@Override
	public String toString() {
		return "AEIDRedDotBean [success=" + success + ", token_valid="
				+ token_valid + ", ret=" + ret + "]";
	}

}
