/*
 * Gives each settle state its stored number; getValue returns the Integer written to
 * settle_status.
 */
package com.cz.gameplat.wage.enums;

/**
 * 日工资派发状态 (dl_day_wage.settle_status): 未派发, 已派发, 已回收
 */
public enum WageSettleStatus {
	UNDIST(0),
	DISTED(1),
	CANCEL(2);

	private Integer value;

	private WageSettleStatus(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
