/*
 * App-facing snapshot of a game's open state: turn number, turn, open status and close time. It is
 * built either empty or copied field by field from a GameOpenInfo at construction. No link to the
 * source remains after construction.
 */
package com.cz.gameplat.game.bean;

import com.cz.gameplat.lottery.bean.GameOpenInfo;

/**
 * 提供App端的开盘信息
 *
 */
public class SimpleOpenInfo {

	private String turnNum;// 开盘期号

	private String turn; // 期

	private Integer status; // 开盘状态
	
	/**
	 * Reads -1 when built with the no-arg constructor; the copy constructor overwrites it with
	 * GameOpenInfo's close time.
	 */
	private Long closeTime = -1L; // 封盘时间

	public SimpleOpenInfo(){
		
	}
	
	public SimpleOpenInfo(GameOpenInfo gameOpenInfo) {
		this.turnNum = gameOpenInfo.getTurnNum();
		this.turn = gameOpenInfo.getTurn();
		this.status = gameOpenInfo.getStatus();
		this.closeTime = gameOpenInfo.getCloseTime();
	}

	public String getTurnNum() {
		return turnNum;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public String getTurn() {
		return turn;
	}

	public void setTurn(String turn) {
		this.turn = turn;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Long closeTime) {
		this.closeTime = closeTime;
	}

}
