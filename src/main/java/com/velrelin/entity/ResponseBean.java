/*
 * Outer envelope of a server reply: success flag, session-validity string, the payload as raw JSON
 * text in ret for a second parse, two message strings and an error code.
 */
package com.velrelin.entity;

/**
 * 类描述：接口返回的统一外层数据
 */
public class ResponseBean {
	/**
	 * Primitive field, so it reads false unless it is set.
	 */
	private boolean success;
	/** 会话是否有效，"false" 表示需要重新登录 */
	private String token_valid;
	/** 返回的数据，JSON 文本 */
	private String ret;
	private String msg;
	private String message;
	/**
	 * Primitive int, so it reads 0 unless it is set.
	 */
	private int error_code;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getToken_valid() {
		return token_valid;
	}

	public void setToken_valid(String token_valid) {
		this.token_valid = token_valid;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
}
