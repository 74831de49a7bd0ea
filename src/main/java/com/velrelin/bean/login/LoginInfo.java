/*
 * Stores the login result and four role flags, each a primitive boolean that is false until its
 * setter runs.
 */
package com.velrelin.bean.login;

/**
 * 类描述：	登录成功后返回消息的封装Bean
 */
public class LoginInfo {
	/**
	 * 结果
	 */
	private boolean success;
	/**
	 * 是否是内部会员
	 */
	private boolean isInternal;
	/**
	 * 是否是审核人员
	 */
	private boolean isExaminant;
	/**
	 * 是否是估值人员
	 */
	private boolean isEvaluator;
	/**
	 * 是否是 2车检
	 */
	private boolean isDoubleCheck;

	/**
	 * False by default, so a freshly created instance reports failure.
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * The field name already starts with is, so the getter becomes isIsInternal and the bean
	 * property is named isInternal; the other three role flags follow the same pattern.
	 */
	public boolean isIsInternal() {
		return isInternal;
	}

	public void setIsInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}

	public boolean isIsExaminant() {
		return isExaminant;
	}

	public void setIsExaminant(boolean isExaminant) {
		this.isExaminant = isExaminant;
	}

	public boolean isIsEvaluator() {
		return isEvaluator;
	}

	public void setIsEvaluator(boolean isEvaluator) {
		this.isEvaluator = isEvaluator;
	}

	public boolean isIsDoubleCheck() {
		return isDoubleCheck;
	}

	public void setIsDoubleCheck(boolean isDoubleCheck) {
		this.isDoubleCheck = isDoubleCheck;
	}

	@Override
	public String toString() {
		return "LoginInfo [success=" + success + ", isInternal=" + isInternal
				+ ", isExaminant=" + isExaminant + ", isEvaluator="
				+ isEvaluator + ", isDoubleCheck=" + isDoubleCheck + "]";
	}

}
