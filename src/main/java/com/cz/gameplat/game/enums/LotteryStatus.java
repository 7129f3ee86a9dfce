/*
 * Defines the settlement states of a draw record, stored as 0 to 2. drawTurn saves each new draw
 * as NOT_LOTTERY before it starts settling.
 */
package com.cz.gameplat.game.enums;

/**
 * 开奖记录结算状态 (lottery.status)
 */
public enum LotteryStatus {

	NOT_LOTTERY(0, "未结算"), LOTTERY(1, "已结算"), UNDO(2, "已撤单");

	private int status;
	private String desc;

	LotteryStatus(int status, String desc) {
		this.status = status;
		this.desc = desc;
	}

	public int getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
}
