/*
 * Carries a total bet amount and a total win amount. Both are boxed Doubles, so each stays null
 * until its setter is called.
 */
package com.cz.gameplat.live.core.bean;

/**
 * 投注与派彩汇总
 */
public class CheckInfo {
	private Double totalBetMoney;
	private Double totalWinMoney;

	public Double getTotalBetMoney() {
		return totalBetMoney;
	}
	public void setTotalBetMoney(Double totalBetMoney) {
		this.totalBetMoney = totalBetMoney;
	}
	public Double getTotalWinMoney() {
		return totalWinMoney;
	}
	public void setTotalWinMoney(Double totalWinMoney) {
		this.totalWinMoney = totalWinMoney;
	}


}
