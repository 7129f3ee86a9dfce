/*
 * Extends PlayCate and overrides its minimum, maximum, per-turn limit and rebate accessors to read
 * and write fields declared here. Through a PlayCate reference, these four values therefore come
 * only from this object's own fields. Any state PlayCate's own implementations would have used is
 * bypassed.
 */
package com.cz.gameplat.game.bean;

import com.cz.gameplat.game.entity.PlayCate;

public class PlayCateBean extends PlayCate{
	
	private static final long serialVersionUID = -6275558265944088078L;

	private Double minMoney; // 最小投注金额

	private Double maxMoney; // 单注投注金额最大限额

	private Double maxTurnMoney; // 每期投注限额

	private Double rebate;

	@Override
	public Double getMinMoney() {
		return minMoney;
	}

	@Override
	public void setMinMoney(Double minMoney) {
		this.minMoney = minMoney;
	}

	@Override
	public Double getMaxMoney() {
		return maxMoney;
	}

	@Override
	public void setMaxMoney(Double maxMoney) {
		this.maxMoney = maxMoney;
	}

	@Override
	public Double getMaxTurnMoney() {
		return maxTurnMoney;
	}

	@Override
	public void setMaxTurnMoney(Double maxTurnMoney) {
		this.maxTurnMoney = maxTurnMoney;
	}

	@Override
	public Double getRebate() {
		return rebate;
	}

	@Override
	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	@Override
	public String toString() {
		// Prints only the four fields declared here; no inherited PlayCate state appears in the
		// output.
		return "PlayCateBean [minMoney=" + minMoney + ", maxMoney=" + maxMoney + ", maxTurnMoney=" + maxTurnMoney
				+ ", rebate=" + rebate + "]";

	}
	
	

}
