/*
 * Serializable holder that pairs a user id with a game id and that game's name. It has no table
 * mapping or logic, so whatever query or caller fills it decides which fields are set.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;

/**
 * 会员投注过的彩种
 */
public class UserPlayLotteryTypes implements Serializable {

	private static final long serialVersionUID = 4899406732251857960L;

	private Long userId;
	private Integer gameId;
	private String gameName;

	public Long getUserId() {
		return userId;
	}

	public Integer getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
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

}
