/*
 * Pairs the constant TMB with the string key it stands for, which getValue reads back.
 */
package com.cz.gameplat.game.enums;

/**
 * 玩法开奖公式 (play_cate.rules 中的 lotteryFormula)
 */
public enum LotteryFormulas {

	/** 六合彩特码B */
	TMB("lhcTmb");

	private String value;

	LotteryFormulas(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
