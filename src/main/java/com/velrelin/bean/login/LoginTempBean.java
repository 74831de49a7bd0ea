/*
 * Reply to a verification-code request, made of a success flag, a message and a code. The code is
 * text, so it is compared with equals rather than as a number.
 */
package com.velrelin.bean.login;

/**
 * 类描述：获取验证码返回消息的封装Bean（code 为 "1" 表示已是签约商户）
 */
public class LoginTempBean {
	private boolean success;
	private String message;
	private String code;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
