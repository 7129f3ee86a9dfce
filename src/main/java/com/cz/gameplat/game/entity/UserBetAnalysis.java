/*
 * Holds betting statistics for one user, play category and issue as plain values, with no
 * persistence mapping. Counts, money totals and the two rates are all set from outside. Nothing
 * here derives winRate from totalWinCount and totalBetCount, or moneyRate from winTotalMoney and
 * betTotalMoney, so a caller that changes one must update the matching rate itself.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

/**
 * 投注分析统计
 */
public class UserBetAnalysis implements Serializable {

	private static final long serialVersionUID = 8467578488313597791L;

	private Integer gameId;
	private Long userId;
	private String account;
	private String fullName;
	private String cateCode;
	private String cateName;
	private String turnNum;
	/**
	 * Counts are boxed Integers and money boxed Doubles, so an unset value reads as null rather
	 * than 0.
	 */
	private Integer totalBetCount; // 总注数
	private Integer totalWinCount; // 中奖注数
	private Double betTotalMoney; // 投注总额
	private Double winTotalMoney; // 中奖总额
	/**
	 * Whether it is a fraction or a percent is decided by whoever sets it; this class does not fix
	 * a scale.
	 */
	private Double winRate; // 中奖率
	private Double moneyRate; // 返奖率

	public Integer getGameId() {
		return gameId;
	}

	public Long getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public String getFullName() {
		return fullName;
	}

	public String getCateCode() {
		return cateCode;
	}

	public String getCateName() {
		return cateName;
	}

	public String getTurnNum() {
		return turnNum;
	}

	public Integer getTotalBetCount() {
		return totalBetCount;
	}

	public Integer getTotalWinCount() {
		return totalWinCount;
	}

	public Double getBetTotalMoney() {
		return betTotalMoney;
	}

	public Double getWinTotalMoney() {
		return winTotalMoney;
	}

	public Double getWinRate() {
		return winRate;
	}

	public Double getMoneyRate() {
		return moneyRate;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setTotalBetCount(Integer totalBetCount) {
		this.totalBetCount = totalBetCount;
	}

	public void setTotalWinCount(Integer totalWinCount) {
		this.totalWinCount = totalWinCount;
	}

	public void setBetTotalMoney(Double betTotalMoney) {
		this.betTotalMoney = betTotalMoney;
	}

	public void setWinTotalMoney(Double winTotalMoney) {
		this.winTotalMoney = winTotalMoney;
	}

	public void setWinRate(Double winRate) {
		this.winRate = winRate;
	}

	public void setMoneyRate(Double moneyRate) {
		// Stored as given, so a null or a rate that disagrees with the money totals is accepted.
		this.moneyRate = moneyRate;
	}

}
