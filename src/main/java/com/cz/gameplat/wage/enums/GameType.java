/*
 * Fixed set of game categories, each pairing a numeric code with a display label; getNameByValue
 * maps a code back to its label.
 */
package com.cz.gameplat.wage.enums;

public enum GameType {
	FC(0,"彩票"),
	SPORT(1,"体育"),
	ZHENGREN(2,"真人"),
	LHC(3,"香港六合彩");
	
	private Integer value;
	
	private String name;

	private GameType(Integer value, String name) {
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
	 * Scans the constants in declaration order and returns null when no code matches.
	 */
	public static String getNameByValue(Integer value) {
		for(GameType game : GameType.values()) {
			if(game.getValue() == value) {
				return game.getName();
			}
		}
		return null;
	}
}
