/*
 * Serializable contact card with name, position, mobile, landline and WeChat id, all plain strings
 * that start null and are set only through the setters.
 */
package com.velrelin.entity;

import java.io.Serializable;

/**
 * 类描述：联系人
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String position;
	private String mobile;
	private String tel;
	private String wechat;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
}
