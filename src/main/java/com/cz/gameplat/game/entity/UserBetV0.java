/*
 * Holds one row of a bet listing plus a count. It adds only that field to everything UserBet
 * holds, and it can be serialized.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

/**
 * 合并后的投注明细 (count 为合并的注单数)
 */
public class UserBetV0 extends UserBet implements Serializable {

	private static final long serialVersionUID = 7060420547937098183L;

	private Integer count;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

}
