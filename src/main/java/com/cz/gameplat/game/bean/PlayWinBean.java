/*
 * Holds one outcome for a play category. The constructor chosen fixes winType: passing a value
 * records it as BetResult.WIN, and passing only the category records BetResult.DRAW. winType and
 * value can be changed later through the setters.
 */
package com.cz.gameplat.game.bean;

import com.cz.gameplat.game.enums.BetResult;

public class PlayWinBean {
	
	private String cateCode;//玩法

	private String value;//值
	
	private int winType;
	
	public PlayWinBean(String cateCode, String value) {
		this.cateCode = cateCode;
		this.value = value;
		this.winType = BetResult.WIN.getValue();
	}

	/**
	 * value stays null here, so a draw carries no winning value.
	 */
	public PlayWinBean(String cateCode) {
		this.cateCode = cateCode;
		this.winType = BetResult.DRAW.getValue();
	}

	public String getCateCode() {
		return cateCode;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getWinType() {
		return winType;
	}

	public void setWinType(int winType) {
		this.winType = winType;
	}

	@Override
	public String toString() {
		return "PlayWinBean [cateCode=" + cateCode + ", value=" + value + ", winType=" + winType + "]";
	}
	

}
