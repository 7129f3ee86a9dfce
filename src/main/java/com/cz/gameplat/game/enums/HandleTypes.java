/*
 * Defines a single settlement mode, YES, stored as 1, and exposes the integer and its display
 * label through getters.
 */
package com.cz.gameplat.game.enums;

/**
 * 玩法结算方式 (play_cate.handle_type): YES 表示按玩法整体结算
 */
public enum HandleTypes {

	YES(1, "按玩法结算");

	private int value;
	private String desc;

	HandleTypes(int value, String desc) {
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
