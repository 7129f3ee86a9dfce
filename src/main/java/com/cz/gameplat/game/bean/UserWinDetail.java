/*
 * Serializable record of one winning bet: bet info, odds, stake, winning amount and play category
 * name. money is stored as set; nothing here derives it from odds and betMoney. All numeric fields
 * are boxed and may be null, and toString prints all five fields.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;

public class UserWinDetail implements Serializable{

	private static final long serialVersionUID = -4038518364613999472L;
	private String betInfo;

	private Double odds;// 赔率

	private Double betMoney;

	private Double money;// 中奖金额

	private String cateName;// 玩法

	public String getBetInfo() {
		return betInfo;
	}

	public void setBetInfo(String betInfo) {
		this.betInfo = betInfo;
	}

	public Double getOdds() {
		return odds;
	}

	public void setOdds(Double odds) {
		this.odds = odds;
	}

	public Double getBetMoney() {
		return betMoney;
	}

	public void setBetMoney(Double betMoney) {
		this.betMoney = betMoney;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	@Override
	public String toString() {
		return "UserWinDetail [betInfo=" + betInfo + ", odds=" + odds + ", betMoney=" + betMoney + ", money=" + money
				+ ", cateName=" + cateName + "]";
	}

}
