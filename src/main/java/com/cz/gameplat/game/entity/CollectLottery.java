/*
 * Serializable holder, with no table annotations, for one gathered draw result. It has the same
 * core fields as Lottery (game, turn number, daily turn, numbers, open time, add and update
 * times), plus the game code and a turn prefix. checkStatus plays the part of Lottery's
 * collectStatus.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 采集或自开得到的开奖结果
 */
public class CollectLottery implements Serializable {

	private static final long serialVersionUID = 1300678210523052442L;

	private Long id;
	private Integer gameId;
	private String code;
	/**
	 * turnNum, turnPrefix and turn are independent strings here, so code that derives one from the
	 * others has to keep them consistent itself.
	 */
	private String turnNum; // 期号
	private String turnPrefix; // 期号前缀
	private String turn; // 当天期数
	private String openNum; // 开奖号码
	private Date openTime;
	private Integer checkStatus; // CollectStatus
	/**
	 * addTime and updateTime are plain Dates set by callers; nothing in this class fills them.
	 */
	private Date addTime;
	private Date updateTime;

	public Long getId() {
		return id;
	}

	public Integer getGameId() {
		return gameId;
	}

	public String getCode() {
		return code;
	}

	public String getTurnNum() {
		return turnNum;
	}

	public String getTurnPrefix() {
		return turnPrefix;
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

	public Integer getCheckStatus() {
		return checkStatus;
	}

	public Date getAddTime() {
		return addTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setTurnPrefix(String turnPrefix) {
		this.turnPrefix = turnPrefix;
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

	public void setCheckStatus(Integer checkStatus) {
		this.checkStatus = checkStatus;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
