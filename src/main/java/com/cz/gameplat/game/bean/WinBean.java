/*
 * Mutable result of settling one bet; it is neither Serializable nor mapped to a table.
 */
package com.cz.gameplat.game.bean;

/**
 * 一张注单的开奖结果. winType 为 BetResult 的值; winMoney 为 0 表示按赔率 x 倍数计算奖金.
 */
public class WinBean {

	private int winType;

	/**
	 * Starting at 0.0 makes the two-argument constructor produce the zero-money case.
	 */
	private Double winMoney = 0.0;

	private int winCount;

	public WinBean(int winType, int winCount) {
		this.winType = winType;
		this.winCount = winCount;
	}

	public WinBean(int winType, double winMoney, int winCount) {
		this.winType = winType;
		this.winMoney = winMoney;
		this.winCount = winCount;
	}

	public int getWinType() {
		return winType;
	}

	public void setWinType(int winType) {
		this.winType = winType;
	}

	public Double getWinMoney() {
		return winMoney;
	}

	/**
	 * This setter and both constructors take a primitive double, so winMoney is never null and
	 * getWinMoney can always be unboxed.
	 */
	public void setWinMoney(double winMoney) {
		this.winMoney = winMoney;
	}

	public int getWinCount() {
		return winCount;
	}

	public void setWinCount(int winCount) {
		this.winCount = winCount;
	}

	@Override
	public String toString() {
		return "WinBean [winType=" + winType + ", winMoney=" + winMoney + ", winCount=" + winCount + "]";
	}
}
