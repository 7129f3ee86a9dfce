/*
 * Holds the short form of one draw record: game id, two draw identifiers, the drawn numbers and
 * the open time, with getters listed before setters and no logic.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 开奖记录的简要信息
 */
public class GatherLottery implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1257492959747262358L;

	private Integer gameId;
	private String turnNum;
	private String turn;
	/**
	 * The drawn numbers stay one String; this class neither splits nor checks them.
	 */
	private String openNum;
	private Date openTime;

	public Integer getGameId() {
		return gameId;
	}

	public String getTurnNum() {
		return turnNum;
	}

	public String getTurn() {
		return turn;
	}

	public String getOpenNum() {
		return openNum;
	}

	public Date getOpenTime() {
		return openTime;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setTurn(String turn) {
		this.turn = turn;
	}

	public void setOpenNum(String openNum) {
		this.openNum = openNum;
	}

	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}

}
