/*
 * Maps reached or not reached to the Integer stored in the status column.
 */
package com.cz.gameplat.wage.enums;

/**
 * 日工资达标状态 (dl_day_wage.status)
 */
public enum WageStatus {
	UNREACH(0),
	REACH(1);

	private Integer value;

	private WageStatus(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
