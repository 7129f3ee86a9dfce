/*
 * Maps ten numeric codes, 1 through 10, to a property-name string and a Chinese label for win,
 * deposit, withdrawal and valid-bet figures; getField turns a code into that name.
 */
package com.cz.gameplat.report.enums;

public enum UserActivityOrder {
	
	/**
	 * Each field string is spelled exactly like its constant name, so getField(value) returns the
	 * same text as that constant's name().
	 */
	gameWinMoney("gameWinMoney",1, "游戏盈亏"),
	cpWinMoney("cpWinMoney",2, "彩票输赢"),
	sportWinMoney("sportWinMoney",3, "体育输赢"),
	liveWinMoney("liveWinMoney",4, "真人输赢"),
	withdrawMoney("withdrawMoney",5, "取款金额"),
	rechMoney("rechMoney",6, "充值金额"),
	withdrawCount("withdrawCount",7, "取款次数"),
	cpValidMoney("cpValidMoney",8, "彩票有效下注"),
	sportValidMoney("sportValidMoney",9, "体育有效下注"),
	liveValidMoney("liveValidMoney",10, "真人有效下注");
		
	String field;
	Integer value;
	String desc;

	UserActivityOrder(String field, Integer value, String desc) {
		this.field = field;
		this.value = value;
		this.desc = desc;
	}

	public String getField() {
		return field;
	}

	public Integer getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Linear scan over the ten constants; any code outside 1 to 10, or a null argument, finds no
	 * match and returns null, so callers must handle that null.
	 */
	public static String getField(Integer value) {
		for (UserActivityOrder m : UserActivityOrder.values()) {
			if (m.value == value) {
				return m.getField();
			}
		}
		return null;
	}
}
