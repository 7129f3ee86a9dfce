/*
 * Lists the two ways the user daily report can be grouped, each with a numeric code and a Chinese
 * label.
 */
package com.cz.gameplat.report.enums;

/**
 * 用户日报统计的分组方式
 */
public enum UserDayReportGroup {

	DAY(1, "按天"),
	TEAM(2, "按团队");

	Integer value;
	String desc;
	UserDayReportGroup(Integer value, String desc) {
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
