/*
 * Defines only the DEFAULT switch state, stored as 0, and exposes that integer and its label
 * through getters.
 */
package com.cz.gameplat.game.enums;

/**
 * 玩法开关 (play_cate.close)
 */
public enum PlayCateClose {

	DEFAULT(0, "开启");

	private int value;
	private String desc;

	PlayCateClose(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
