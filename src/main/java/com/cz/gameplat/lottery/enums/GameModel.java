/*
 * Rows store value rather than the ordinal or the name, so matching a stored column means
 * comparing getValue.
 */
package com.cz.gameplat.lottery.enums;

/**
 * 游戏玩法模式 (user_bet.model, play_cate.model): 0 官方, 1 信用
 */
public enum GameModel {

	OFFCIAL(0, "官方"), CREDIT(1, "信用");

	private int value;
	private String desc;

	GameModel(int value, String desc) {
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
