/*
 * Holds one user's id and account with three money figures (money, withdrawMoney, rechMoney) as
 * plain properties with no logic. Each figure is a boxed Double, so an unset one reads back as
 * null rather than 0, and a caller must check it before unboxing.
 */
package com.cz.gameplat.user.bean;

public class HighProfitUser {

	private Long userId;
	private String account;
	private Double money;
	private Double withdrawMoney;
	private Double rechMoney;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Double getWithdrawMoney() {
		return withdrawMoney;
	}

	public void setWithdrawMoney(Double withdrawMoney) {
		this.withdrawMoney = withdrawMoney;
	}

	public Double getRechMoney() {
		return rechMoney;
	}

	public void setRechMoney(Double rechMoney) {
		this.rechMoney = rechMoney;
	}
}
