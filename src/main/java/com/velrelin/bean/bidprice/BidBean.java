/*
 * Carries the bid response: two boolean flags, a message, a numeric error code and a BidInfoBean
 * result, each exposed through a plain getter and setter pair.
 */
package com.velrelin.bean.bidprice;

public class BidBean {
	/*success -boolean- 是否成功
	token_valid	 - boolean - Token(用户令牌是否有效）
	message -String- 提示消息
	ret -BidInfoBean- 请求返回*/
	/**
	 * 请求是否成功
	 */
	private boolean success;
	/**
	 * Token(用户令牌是否有效）
	 */
	private boolean token_valid;
	/**
	 *  提示消息
	 */
	private String message;
	/**
	 * 请求返回
	 */
	private BidInfoBean ret;
	
	/**
	 * 错误码
	 */
	private int error_code;
	
	
	/**
	 * Returns 0 when no code was ever set, since an int field starts at zero.
	 */
	public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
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
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Returns null until setRet is called, so check it before reading the bid details.
	 */
	public BidInfoBean getRet() {
		return ret;
	}
	public void setRet(BidInfoBean ret) {
		this.ret = ret;
	}
	@Override
	public String toString() {
		return "BidBean [success=" + success + ", token_valid=" + token_valid
				+ ", message=" + message + ", ret=" + ret + "]";
	}
	
	
}
