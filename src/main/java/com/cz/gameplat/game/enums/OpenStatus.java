/*
 * Gives the three open states their stored integers 0, 1 and 2, each with a label read through
 * getStatus and getDesc; the integers equal the ordinals.
 */
package com.cz.gameplat.game.enums;

/**
 * 当前期开奖状态 (GameOpenInfo.status): 0 待开奖, 1 已开奖, 2 无此期(不可下注)
 */
public enum OpenStatus {

	WAIT(0, "待开奖"), OPENED(1, "已开奖"), CLOSE(2, "无此期");

	private int status;
	private String desc;

	OpenStatus(int status, String desc) {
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
