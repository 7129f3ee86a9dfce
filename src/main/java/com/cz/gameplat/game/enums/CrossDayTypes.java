package com.cz.gameplat.game.enums;

public enum CrossDayTypes {
	//跨天(走势)
	DEFAULT(0,"默认不跨天"),
	START_TIME_CROSS(1,"表示开始时间跨天"),
	END_TIME_CROSS(2,"表示结束时间跨天"),
	CROSS_ALL(3,"表示开始和结果时间都跨天"),
	;
	
	private Integer value;
	private String name;
	
	CrossDayTypes(Integer value, String name) {
		this.value = value;
		this.name = name;
	}
	
	public Integer getValue() {
		return value;
	}
	public String getName() {
		return name;
	}

}
