package com.cz.gameplat.game.enums;

public enum BonusTypes {
	
	//游戏彩种
	GAME_TYPE_OFFCIAL("0","官方彩票游戏"),
	GAME_TYPE_CREDIT("1","信用彩票游戏"),
	GAME_TYPE_SPORTS("2","体育彩票游戏"),
	GAME_TYPE_ZHENGREN("3","真人视频游戏"),
	
	//游戏结算状态
	SETTLE_STATUS_YES("1","已结算"),
	SETTLE_STATUS_NO("0","未结算"),
	
	//游戏派发状态
	PAY_STATUS_YES("1","已派发"),
	PAY_STATUS_NO("0","未派发"),
	
	//反水非游戏返点累计分成状态
	PAY_CUMUL_YES("3","已累计"),
	PAY_CUMUL_NO("2","未累计"),
	
	
	;
	
	private String value;
	private String name;
	
	BonusTypes(String value, String name) {
		this.value = value;
		this.name = name;
	}
	
	public String getValue() {
		return value;
	}
	public String getName() {
		return name;
	}
	

}
