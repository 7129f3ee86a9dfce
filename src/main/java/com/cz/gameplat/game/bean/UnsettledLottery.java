/*
 * Serializable record of a game id and turn number with two counts. The field comments describe
 * the counts as settled users and settled bets. Every field is boxed, so an unset count reads as
 * null rather than zero.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;

/**
 * 未结算的期
 *
 */
public class UnsettledLottery implements Serializable {

	/**
	 * Serialized forms stay compatible across builds only while this value is unchanged.
	 */
	private static final long serialVersionUID = -7967930706109081742L;

	private Integer gameId;// 游戏ID

	private String turnNum;// 期号

	private Long userCount;// 结算用户数

	private Long betCount;// 已结算的注单数
	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public String getTurnNum() {
		return turnNum;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public Long getUserCount() {
		return userCount;
	}

	public void setUserCount(Long userCount) {
		this.userCount = userCount;
	}

	public Long getBetCount() {
		return betCount;
	}

	public void setBetCount(Long betCount) {
		this.betCount = betCount;
	}


}
