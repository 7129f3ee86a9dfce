/*
 * Holds one row of a bet-order spreadsheet export, with plain getters and setters to fill and read
 * it. Each field carries an @ExcelColumn annotation giving a header title and an index, and the
 * content column also gets a width of 40. Text columns are String, while the four money columns
 * are boxed Float and can therefore be null.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.core.export.ExcelColumn;

import java.io.Serializable;

/**
 * Serializable, so every field type here (String, Float) is itself serializable and the whole row
 * can be written out as is.
 */
public class ExportOrdersBean implements Serializable{
	
	/**
	 * Fixed at 1, so the serialized form keeps this ID even if fields are added or removed; keep
	 * that in mind when the field set changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Index values run from 1 to 14 across the fields with no gaps or repeats; a new column needs
	 * its own unused index.
	 */
	@ExcelColumn(name = "下注时间", index = 1)
    private String betTime;
	
	@ExcelColumn(name = "玩家", index = 2)
    private String userInfo;
	
	@ExcelColumn(name = "投注方式", index = 3)
    private String betPattern;
	
	/**
	 * This is the only column in the class that sets a width; the others use the annotation's
	 * default.
	 */
	@ExcelColumn(name = "内容", index = 4,width = 40)
    private String betContent;
	
	@ExcelColumn(name = "主队", index = 5)
    private String teamH;
	
	@ExcelColumn(name = "客队", index = 6)
    private String teamC;
	
	@ExcelColumn(name = "半场比分", index = 7)
    private String halfScore;
	
	@ExcelColumn(name = "全场比分", index = 8)
    private String fullScore;
	
	@ExcelColumn(name = "输赢状态", index = 9)
    private String winStatus;
	
	/**
	 * Boxed Float rather than float, so an unset amount stays null instead of becoming 0.0.
	 */
	@ExcelColumn(name = "投注", index = 10)
    private Float betMoney;
	
	@ExcelColumn(name = "可赢", index = 11)
    private Float canWin;
	
	@ExcelColumn(name = "返水", index = 12)
    private Float returnMoney;
	
	/**
	 * The header text itself tells the reader that red marks a member win; the field holds only
	 * the number.
	 */
	@ExcelColumn(name = "输赢结果(红色代表会员赢钱)", index = 13)
    private Float result;
	
	/**
	 * Despite the is prefix this is a String, not a boolean, and its accessors are
	 * getIsCustomSettled and setIsCustomSettled.
	 */
	@ExcelColumn(name = "结算方式", index = 14)
    private String isCustomSettled;

	public String getBetTime() {
		return betTime;
	}

	public void setBetTime(String betTime) {
		this.betTime = betTime;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getBetPattern() {
		return betPattern;
	}

	public void setBetPattern(String betPattern) {
		this.betPattern = betPattern;
	}

	public String getBetContent() {
		return betContent;
	}

	public void setBetContent(String betContent) {
		this.betContent = betContent;
	}

	public String getTeamH() {
		return teamH;
	}

	public void setTeamH(String teamH) {
		this.teamH = teamH;
	}

	public String getTeamC() {
		return teamC;
	}

	public void setTeamC(String teamC) {
		this.teamC = teamC;
	}

	public String getHalfScore() {
		return halfScore;
	}

	public void setHalfScore(String halfScore) {
		this.halfScore = halfScore;
	}

	public String getFullScore() {
		return fullScore;
	}

	public void setFullScore(String fullScore) {
		this.fullScore = fullScore;
	}

	public String getWinStatus() {
		return winStatus;
	}

	public void setWinStatus(String winStatus) {
		this.winStatus = winStatus;
	}

	public Float getBetMoney() {
		return betMoney;
	}

	public void setBetMoney(Float betMoney) {
		this.betMoney = betMoney;
	}

	public Float getCanWin() {
		return canWin;
	}

	public void setCanWin(Float canWin) {
		this.canWin = canWin;
	}

	public Float getReturnMoney() {
		return returnMoney;
	}

	public void setReturnMoney(Float returnMoney) {
		this.returnMoney = returnMoney;
	}

	public Float getResult() {
		return result;
	}

	public void setResult(Float result) {
		this.result = result;
	}

	public String getIsCustomSettled() {
		return isCustomSettled;
	}

	public void setIsCustomSettled(String isCustomSettled) {
		this.isCustomSettled = isCustomSettled;
	}

	
}
