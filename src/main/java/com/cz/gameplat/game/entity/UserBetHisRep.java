/*
 * Holds one member's betting totals for a stat day and game as plain values, with no persistence
 * mapping and no calculation.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

/**
 * 会员按日/按游戏的投注汇总
 */
public class UserBetHisRep implements Serializable {

	private static final long serialVersionUID = 2052877356438348860L;

	private Long userId;
	private Integer gameId;
	private String gameName;
	/**
	 * Text here, not a Date as on UserBet and UserBetReport, so its format is whatever the filler
	 * writes and ordering compares strings.
	 */
	private String statTime;
	private Double betMoney; // 投注金额
	private Double effeMoney; // 有效投注
	/**
	 * No relation among betMoney, effeMoney and winMoney is enforced here. Each is stored as set.
	 */
	private Double winMoney; // 输赢
	private Double rebateMoney; // 返点

	public Long getUserId() {
		return userId;
	}

	public Integer getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getStatTime() {
		return statTime;
	}

	public Double getBetMoney() {
		return betMoney;
	}

	public Double getEffeMoney() {
		return effeMoney;
	}

	public Double getWinMoney() {
		return winMoney;
	}

	public Double getRebateMoney() {
		return rebateMoney;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setStatTime(String statTime) {
		this.statTime = statTime;
	}

	public void setBetMoney(Double betMoney) {
		this.betMoney = betMoney;
	}

	public void setEffeMoney(Double effeMoney) {
		this.effeMoney = effeMoney;
	}

	public void setWinMoney(Double winMoney) {
		this.winMoney = winMoney;
	}

	public void setRebateMoney(Double rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

}
