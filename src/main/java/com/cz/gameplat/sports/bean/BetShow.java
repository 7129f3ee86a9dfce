/*
 * Holds text and numbers for showing one bet: league, team and bet text, odds, and whole-number
 * minimum and maximum stakes. The fields are primitives or Strings with no validation, so odds and
 * both limits read 0 until set, and nothing enforces min not exceeding max.
 */
package com.cz.gameplat.sports.bean;

public class BetShow {

	private String leagueName;
	private String teamInfo;
	private String betInfo;
	private float odds;
	private int minBetMoney;
	private int maxBetMoney;

	public String getLeagueName() {
		return leagueName;
	}

	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}

	public String getTeamInfo() {
		return teamInfo;
	}

	public void setTeamInfo(String teamInfo) {
		this.teamInfo = teamInfo;
	}

	public String getBetInfo() {
		return betInfo;
	}

	public void setBetInfo(String betInfo) {
		this.betInfo = betInfo;
	}

	public float getOdds() {
		return odds;
	}

	public void setOdds(float odds) {
		this.odds = odds;
	}

	public int getMinBetMoney() {
		return minBetMoney;
	}

	public void setMinBetMoney(int minBetMoney) {
		this.minBetMoney = minBetMoney;
	}

	public int getMaxBetMoney() {
		return maxBetMoney;
	}

	public void setMaxBetMoney(int maxBetMoney) {
		this.maxBetMoney = maxBetMoney;
	}

}
