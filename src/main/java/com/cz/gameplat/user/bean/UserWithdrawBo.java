/*
 * Bundles a member level, a cash amount and a bank name for a withdrawal, with plain accessors and
 * no checks.
 */
package com.cz.gameplat.user.bean;

import com.alibaba.fastjson.JSON;

/**
 * <p>
 * 用户提现Bo
 * </p>
 */
public class UserWithdrawBo {

	private String hyLevel;
	private Double cashMoney;
	private String bankName;

	public String getHyLevel() {
		return hyLevel;
	}

	public void setHyLevel(String hyLevel) {
		this.hyLevel = hyLevel;
	}

	public Double getCashMoney() {
		return cashMoney;
	}

	public void setCashMoney(Double cashMoney) {
		this.cashMoney = cashMoney;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * Uses fastjson, which builds the JSON from the getters, so a field without a getter is left
	 * out of the output.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

}
