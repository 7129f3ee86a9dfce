/*
 * Pairs the two sort directions with the text ASC or DESC, a numeric code and a Chinese label;
 * getField maps a code back to that text.
 */
package com.cz.gameplat.report.enums;

public enum OrderType {

	ASC("ASC", 1, "升序"),
	DESC("DESC",2, "降序");
	
	String field;
	Integer value;
	String desc;
	OrderType(String field,Integer value, String desc) {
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
	 * Scans both constants and returns null for an unmatched code, e.g. 3 or a null argument.
	 */
	public static String getField(Integer value) {
		for (OrderType m : OrderType.values()) {
			if (m.value == value) {
				return m.getField();
			}
		}
		return null;
	}
}
