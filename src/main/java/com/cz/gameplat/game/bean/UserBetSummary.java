/*
 * Serializable totals for one member's bets: total, valid, principal, profit or loss, and rebate.
 * All five are primitive doubles. An unfilled summary therefore reads as zeros, never null, and
 * the bean computes nothing itself.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;

/**
 * 会员投注汇总
 *
 */
public class UserBetSummary implements Serializable {

	/**
	 * Serialized forms stay compatible across builds only while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private double totalMoney;// 投注总金额

	private double validMoney;// 有效投注金额

	private double drawMoney;// 本金

	private double reward;// 盈亏

	private double rebateMoney;// 返水金额

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public double getValidMoney() {
		return validMoney;
	}

	public void setValidMoney(double validMoney) {
		this.validMoney = validMoney;
	}

	public double getDrawMoney() {
		return drawMoney;
	}

	public void setDrawMoney(double drawMoney) {
		this.drawMoney = drawMoney;
	}

	public double getReward() {
		return reward;
	}

	public void setReward(double reward) {
		this.reward = reward;
	}

	public double getRebateMoney() {
		return rebateMoney;
	}

	public void setRebateMoney(double rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

}
