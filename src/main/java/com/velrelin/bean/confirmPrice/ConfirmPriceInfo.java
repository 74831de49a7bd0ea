/*
 * Holds the result of a price confirmation as two boolean flags and a text message, with no nested
 * result object.
 */
package com.velrelin.bean.confirmPrice;

public class ConfirmPriceInfo {
	/*success -boolean- 是否成功
	token_valid	 - boolean - Token(用户令牌是否有效）
	message -string- 返回消息*/
	/**
	 * 请求是否成功
	 */
	private boolean success;
	
	/**
	 * Token(用户令牌是否有效）
	 */
	private boolean token_valid;
	
	/**
	 * 返回消息
	 */
	private String message;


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


	/**
	 * Null until setMessage is called; both flags default to false, so an unfilled instance
	 * reports isSuccess as false.
	 */
	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	@Override
	public String toString() {
		return "ConfirmPriceInfo [success=" + success + ", token_valid="
				+ token_valid + ", message=" + message + "]";
	}
	
	
}
