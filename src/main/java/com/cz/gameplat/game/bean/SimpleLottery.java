/*
 * Trimmed view of a Lottery that keeps only turn number, turn, open number and open time. The copy
 * constructor reads those four getters once. Later setter calls on the source Lottery do not
 * change this object.
 */
package com.cz.gameplat.game.bean;

import com.cz.gameplat.game.entity.Lottery;

import java.util.Date;

public class SimpleLottery {
	private String turnNum;

	private String turn;

	private String openNum; // 开奖号码

	private Date openTime;// 开奖时间

	public SimpleLottery() {

	}

	/**
	 * A null lottery throws NullPointerException on the first getter call.
	 */
	public SimpleLottery(Lottery lottery) {
		this.turnNum = lottery.getTurnNum();
		this.turn = lottery.getTurn();
		this.openNum = lottery.getOpenNum();
		this.openTime = lottery.getOpenTime();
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

	public String getOpenNum() {
		return openNum;
	}

	public void setOpenNum(String openNum) {
		this.openNum = openNum;
	}

	public Date getOpenTime() {
		return openTime;
	}

	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}
}
