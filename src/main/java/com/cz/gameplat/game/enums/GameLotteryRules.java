package com.cz.gameplat.game.enums;

/**
 * 游戏期号规则 (game.rules)
 */
public enum GameLotteryRules {

	/** 当前期号(cur_turn_num) + 当天期数，每天累加 amount 期 */
	ADDITIVE("additive"),
	/** 每天一期，开奖后期号时间顺延一天 */
	DAY_ADDITIVE("dayAdditive");

	private String rule;

	GameLotteryRules(String rule) {
		this.rule = rule;
	}

	public String getRule() {
		return rule;
	}
}
