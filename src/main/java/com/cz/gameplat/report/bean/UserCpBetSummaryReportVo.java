/*
 * Carries one member's lottery totals for a stat time through plain getters and setters; unlike
 * the team report bean it does not implement Serializable.
 */
package com.cz.gameplat.report.bean;

import java.util.Date;

/**
 * 聚合彩票统计
 *
 */
public class UserCpBetSummaryReportVo {

	/**
	 * 会员
	 */
	private String account;
	/**
	 * 时间
	 */
	private Date statTime;
	/**
	 * 投注
	 */
	private Double betMoney;
	/**
	 * 返点
	 */
	private Double rebateMoney;
	/**
	 * 中奖 
	 */
	private Double winMoney;
	/**
	 * 盈亏
	 */
	private Double winOrLostMoney;
	/**
	 * 盈率
	 */
	private Double winRate;
	/**
	 * Every field is a wrapper type with no initial value, so each getter returns null until its
	 * setter runs.
	 */
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public Date getStatTime() {
		return statTime;
	}
	public void setStatTime(Date statTime) {
		this.statTime = statTime;
	}
	public Double getBetMoney() {
		return betMoney;
	}
	public void setBetMoney(Double betMoney) {
		this.betMoney = betMoney;
	}
	public Double getRebateMoney() {
		return rebateMoney;
	}
	public void setRebateMoney(Double rebateMoney) {
		this.rebateMoney = rebateMoney;
	}
	public Double getWinMoney() {
		return winMoney;
	}
	public void setWinMoney(Double winMoney) {
		this.winMoney = winMoney;
	}
	/**
	 * winOrLostMoney and winRate are stored as given; nothing here derives them from the bet,
	 * rebate or win amounts, so callers must keep them consistent.
	 */
	public Double getWinOrLostMoney() {
		return winOrLostMoney;
	}
	public void setWinOrLostMoney(Double winOrLostMoney) {
		this.winOrLostMoney = winOrLostMoney;
	}
	public Double getWinRate() {
		return winRate;
	}
	public void setWinRate(Double winRate) {
		this.winRate = winRate;
	}
}
