/*
 * Holds one rule for parsing a bet's content: regular expressions for the bet info and the
 * positions, the names of the formulas for odds, for building the lottery content and for counting
 * bets, a count of digits to cut, and a flag for duplicate-number checks. It is a plain mutable
 * bean with no checks of its own. The main method builds a sample rule and prints it as JSON.
 */
package com.cz.gameplat.lottery.bean;

import com.cz.rest.config.WafJsonMapper;

import java.io.IOException;

/**
 * 
 * 解析投注内容规则
 * 
 *
 */
public class BetContentRule{

	private String infoRegexp; // 获取投注信息的正则表达式
	private String oddsFormula; // 计算赔率公式
	private String lotteryFormula; // 生成彩票投注内容公式 ; 需要不同的玩法分配不同的ID
	/**
	 * An Integer, so an unset rule yields null rather than 0; any caller that unboxes it must
	 * handle null.
	 */
	private Integer number; // 需要截取数字的个数 ;
	/**
	 * As a primitive boolean this defaults to false, so a rule that never sets it gets duplicate
	 * numbers checked, per the meaning given here.
	 */
	private boolean repeat; //true-不验证投注号码重复，false-验证投注号码重复
	private String numsFormula;//计算注数公式："1&1;2&0";分为正则与注数(对应参数1、参数2)，两个单位用;分开，每个单位都采用与或形式。如果正则不符合，则用默认值。
	
	private String posRegexp; // 获取位置信息的正则表达式，例如玩法规则 posRegexp="MaPos|FsPos",对应投注内容："12345|67890"
	
	public String getInfoRegexp() {
		return infoRegexp;
	}
	public void setInfoRegexp(String infoRegexp) {
		this.infoRegexp = infoRegexp;
	}
	public String getOddsFormula() {
		return oddsFormula;
	}
	public void setOddsFormula(String oddsFormula) {
		this.oddsFormula = oddsFormula;
	}
	public String getLotteryFormula() {
		return lotteryFormula;
	}
	public void setLotteryFormula(String lotteryFormula) {
		this.lotteryFormula = lotteryFormula;
	}
	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
	}
	
	public boolean isRepeat() {
		return repeat;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
	public String getNumsFormula() {
		return numsFormula;
	}
	public void setNumsFormula(String numsFormula) {
		this.numsFormula = numsFormula;
	}
	
	
	public String getPosRegexp() {
		return posRegexp;
	}
	public void setPosRegexp(String posRegexp) {
		this.posRegexp = posRegexp;
	}
	@Override
	public String toString() {
		return "BetContentRule [infoRegexp=" + infoRegexp + ", oddsFormula=" + oddsFormula + ", lotteryFormula="
				+ lotteryFormula + ", number=" + number + ", repeat=" + repeat + ", numsFormula=" + numsFormula + "]";
	}
	/**
	 * Builds a sample rule (infoRegexp "TM", lotteryFormula "zengTm", number 0, oddsFormula
	 * "defaultOdds") and prints its JSON; an IOException from the mapper is only printed, not
	 * rethrown.
	 */
	public static void main(String[] args) {
		BetContentRule br = new BetContentRule();
		br.setInfoRegexp("TM");
		br.setLotteryFormula("zengTm");
		br.setNumber(0);
		br.setOddsFormula("defaultOdds");
		try {
			System.out.println(WafJsonMapper.toJson(br));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
