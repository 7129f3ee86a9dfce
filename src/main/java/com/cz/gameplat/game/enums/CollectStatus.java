/*
 * Defines one collect status, CHECK, stored as the integer 1, and exposes that integer and its
 * label through getters.
 */
package com.cz.gameplat.game.enums;

/**
 * 采集结果校验状态 (lottery.collect_status)
 */
public enum CollectStatus {

	CHECK(1, "已校验");

	private int status;
	private String desc;

	CollectStatus(int status, String desc) {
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
