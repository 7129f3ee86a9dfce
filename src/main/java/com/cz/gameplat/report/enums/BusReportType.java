/*
 * Names seven business report kinds, each with a Chinese label and a distinct power-of-two code
 * from 1 to 64.
 */
package com.cz.gameplat.report.enums;

/**
 * 业务报表类型
 */
public enum BusReportType {
	
	/**
	 * Because each code is a separate bit, a sum of distinct codes names one set, e.g. CP plus SP
	 * gives 3.
	 */
	CP(1, "彩票"),
	SP(2, "体育"),
	DL_REBATE(4, "代理返点"),
	DL_DAY_WAGE(8, "代理日工资"),
	DL_BONUS(16, "代理分红"),
	LIVE(32, "真人"),
	LIVE_REBATE(64, "真人返水");
	
	Integer value;
	String desc;
	BusReportType(Integer value, String desc){
		this.value = value;
		this.desc = desc;
	}
	public Integer getValue() {
		return value;
	}
	public String getDesc() {
		return desc;
	}
}
