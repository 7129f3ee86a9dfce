/*
 * Lifecycle states of a wage period, coded 0 to 4 with display labels; getNameByValue turns a
 * stored status code into its label.
 */
package com.cz.gameplat.wage.enums;

public enum WagePeriodStatus {
	UNSETTLE(0,"未结算"),
	SETTLED(1,"已结算"),
	DISTED(2,"已派发"),
	CANCEL(3,"已回收"),
	DELETE(4,"删除");
	
	private Integer value;
	
	private String name;

	private WagePeriodStatus(Integer value, String name) {
		this.value = value;
		this.name = name;
	}

	public Integer getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
	
	
	/**
	 * Returns null when the code matches no state, for example 5.
	 */
	public static String getNameByValue(Integer value) {
		for(WagePeriodStatus game : WagePeriodStatus.values()) {
			if(game.getValue() == value) {
				return game.getName();
			}
		}
		return null;
	}
}
