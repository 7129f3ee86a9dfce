/*
 * Lists the three bet outcomes, each paired with the integer kept in storage and a display label;
 * those integers, 0 to 2, equal the ordinals.
 */
package com.cz.gameplat.game.enums;

/**
 * 注单结果 (user_bet.result)
 */
public enum BetResult {

	NOT_WIN(0, "未中奖"), WIN(1, "中奖"), DRAW(2, "和局");

	private int value;
	private String desc;

	BetResult(int value, String desc) {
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
