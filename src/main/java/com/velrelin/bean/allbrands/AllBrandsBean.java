/*
 * Holds the outcome of the all-brands request as two flags plus a list of BrandInfoBean entries,
 * read and written only through its getters and setters.
 */
package com.velrelin.bean.allbrands;

import java.util.ArrayList;

/**
 * 类描述：全部品牌请求后的封装Bean
 */
public class AllBrandsBean {
	/**
	 * 请求是否成功
	 */
	private boolean success;
	/**
	 * Token(用户令牌是否有效）
	 */
	private boolean token_valid;
	/**
	 * 返回信息
	 */
	
	private ArrayList<BrandInfoBean> ret;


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


	public ArrayList<BrandInfoBean> getRet() {
		return ret;
	}


	/**
	 * Stores the given list itself, not a copy, so later changes to that list show through getRet.
	 */
	public void setRet(ArrayList<BrandInfoBean> ret) {
		this.ret = ret;
	}


	@Override
	public String toString() {
		return "AllBrandsBean [success=" + success + ", token_valid="
				+ token_valid + ", ret=" + ret + "]";
	}
	
	
	
	
}
