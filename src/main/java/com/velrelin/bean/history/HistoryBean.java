/*
 * Wraps a history response as success and token flags around one HistoryInfoBean, which holds the
 * since value and the returned records.
 */
package com.velrelin.bean.history;

public class HistoryBean {
	/*success	bool	是否请求成功
	token_valid	bool	Token(用户令牌是否有效）
	ret	HistoryInfoBean	返回信息*/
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
	private HistoryInfoBean ret;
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
	 * Null until setRet is called, so check it before reading since or the record list.
	 */
	public HistoryInfoBean getRet() {
		return ret;
	}
	public void setRet(HistoryInfoBean ret) {
		this.ret = ret;
	}
	@Override
	public String toString() {
		return "HistoryBean [success=" + success + ", token_valid="
				+ token_valid + ", ret=" + ret + "]";
	}
	
	
}
