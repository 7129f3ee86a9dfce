/*
 * Defines one open type, JS, valued 1; drawTurn compares a game's jsType against it to choose
 * self-drawn numbers over collected ones.
 */
package com.cz.gameplat.game.enums;

/**
 * 游戏开奖类型 (game.js_type): JS 为平台自开的极速彩
 */
public enum GameJsTypes {

	JS(1, "极速");

	private int value;
	private String desc;

	GameJsTypes(int value, String desc) {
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
