/*
 * Serializable settings for one member level: the required recharge count and amount, a flag for
 * whether recharge is required, and a flag for whether withdrawals are limited. Both flags are
 * Strings, and every field starts as null.
 */
package com.cz.gameplat.sys.limit;

import java.io.Serializable;

public class LevelLimit implements Serializable{
	
	private static final long serialVersionUID = -6424067241923331074L;

	/**要求充值次数*/
	private Integer rechCount;
	
	/**要求充值金额*/
	private Double rechMoney;
	
	/**是否需要充值*/
	private String rechLimit;
	
	/**是否限制提款*/
	private String isLimitWithdraw;
	
	/**
	 * Returns null when unset. No default count applies, so callers must handle null.
	 */
	public Integer getRechCount() {
		return rechCount;
	}

	public void setRechCount(Integer rechCount) {
		this.rechCount = rechCount;
	}

	public Double getRechMoney() {
		return rechMoney;
	}

	public void setRechMoney(Double rechMoney) {
		this.rechMoney = rechMoney;
	}

	public String getRechLimit() {
		return rechLimit;
	}

	public void setRechLimit(String rechLimit) {
		this.rechLimit = rechLimit;
	}

	public String getIsLimitWithdraw() {
		return isLimitWithdraw;
	}

	public void setIsLimitWithdraw(String isLimitWithdraw) {
		this.isLimitWithdraw = isLimitWithdraw;
	}
}
