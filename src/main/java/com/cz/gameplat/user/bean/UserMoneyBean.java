/*
 * Holds one user's balance figures in a Serializable bean: the money balance, points, two groups
 * of count, amount and time (the rech* and uw* fields), an update time, and the initial and
 * current incoming amounts. Callers construct it with an identifier and fill in the rest through
 * setters. The class does no arithmetic, rounding or validation, and toString prints every field
 * for logging.
 */
package com.cz.gameplat.user.bean;

import java.io.Serializable;
import java.util.Date;

public class UserMoneyBean implements Serializable {
	
	/**
	 * Fixed so that instances serialized earlier can still be read after the class is recompiled;
	 * changing it makes those stored or transmitted forms fail to deserialize.
	 */
	private static final long serialVersionUID = 8690290807455432954L;
	private Long userId;
	private Double money;         //余额
	/**
	 * Money values are boxed Doubles, so any of them can be null until set, and code that unboxes
	 * them must handle that.
	 */
	private Double points;
	private Integer rechCount;
	private Double rechMoney;
	private Date rechTime;
	private Integer uwCount;
	private Double uwMoney;
	private Date uwTime;
	private Date updateTime;
	private Double origMoney;//初始入账金额
	private Double incomeMoney;//当前入账金额
    
    /**
     * Only userId is set here; every other field stays null until its setter runs.
     */
    public UserMoneyBean(Long userId){
    	this.userId = userId;
    }
    
    public UserMoneyBean(String account){
    	this.userId = userId;
    }

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getRechCount() {
		return rechCount;
	}

	public void setRechCount(Integer rechCount) {
		this.rechCount = rechCount;
	}

	public Double getRechMoney() {
		return rechMoney;
	}

	public void setRechMoney(Double rechMoney) {
		this.rechMoney = rechMoney;
	}

	public Date getRechTime() {
		return rechTime;
	}

	public void setRechTime(Date rechTime) {
		this.rechTime = rechTime;
	}

	public Integer getUwCount() {
		return uwCount;
	}

	public void setUwCount(Integer uwCount) {
		this.uwCount = uwCount;
	}

	public Double getUwMoney() {
		return uwMoney;
	}

	public void setUwMoney(Double uwMoney) {
		this.uwMoney = uwMoney;
	}

	public Date getUwTime() {
		return uwTime;
	}

	public void setUwTime(Date uwTime) {
		this.uwTime = uwTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Double getPoints() {
		return points;
	}

	public void setPoints(Double points) {
		this.points = points;
	}

	public Double getOrigMoney() {
		return origMoney;
	}

	public void setOrigMoney(Double origMoney) {
		this.origMoney = origMoney;
	}

	public Double getIncomeMoney() {
		return incomeMoney;
	}

	public void setIncomeMoney(Double incomeMoney) {
		this.incomeMoney = incomeMoney;
	}

	@Override
	public String toString() {
		return "UserMoneyBean [userId=" + userId + ", money=" + money + ", points=" + points + ", rechCount=" + rechCount
				+ ", rechMoney=" + rechMoney + ", rechTime=" + rechTime + ", uwCount=" + uwCount + ", uwMoney="
				+ uwMoney + ", uwTime=" + uwTime + ", updateTime=" + updateTime + ", origMoney=" + origMoney
				+ ", incomeMoney=" + incomeMoney + "]";
	}

}
