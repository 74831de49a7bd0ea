/*
 * Serializable holder for a bank name and an account number, so it can be put into Intent extras
 * or a Bundle; both fields start null.
 */
package com.velrelin.entity;

import java.io.Serializable;

/**
 * 类描述：银行账户
 */
public class BankAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bank;
	private String account;

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
