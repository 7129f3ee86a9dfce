/*
 * Maps one row of dl_day_wage_config, one day-wage scheme, as a bean with the column mapping on
 * its getters and getId as the @Id. A scheme is identified by gameType, dlLevel and sort. It
 * carries the measures profitAmount, betMoney, userCount and dayRechMoney. It says how the wage is
 * paid through wageType, wageRatio and maxWageMoney. Values are stored as given, with no checks.
 */
package com.cz.gameplat.wage.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 日工资方案. wageType 1 pays wageRatio percent of the bets (at most maxWageMoney), 2 pays wageRatio as a fixed amount.
 */
@Table(name = "dl_day_wage_config")
public class DayWageConfig implements Serializable {

	private static final long serialVersionUID = 26790586683811L;

	/**
	 * A Long id, while DayWage.id and DayWagePeriods.id are Integers.
	 */
	private Long id;
	private Integer gameType;
	private Integer dlLevel;
	private Integer sort;
	private Double profitAmount;
	private Double betMoney;
	private Integer userCount;
	private Double dayRechMoney;
	private Integer wageType;
	/**
	 * With wageType 1 the ratio is a percent of the bets: ratio 1.5 on bets of 20000 gives 300,
	 * cut to maxWageMoney if that is lower, say 200. With wageType 2, a ratio of 88 is paid as a
	 * flat 88.
	 */
	private Double wageRatio;
	/**
	 * This cap is read only together with wageType 1, per the class comment; it is a boxed Double
	 * and may be null.
	 */
	private Double maxWageMoney;
	private Date addTime;
	private Date updateTime;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "game_type")
	public Integer getGameType() {
		return gameType;
	}

	public void setGameType(Integer gameType) {
		this.gameType = gameType;
	}

	@Column(name = "dl_level")
	public Integer getDlLevel() {
		return dlLevel;
	}

	public void setDlLevel(Integer dlLevel) {
		this.dlLevel = dlLevel;
	}

	@Column(name = "sort")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "profit_amount")
	public Double getProfitAmount() {
		return profitAmount;
	}

	public void setProfitAmount(Double profitAmount) {
		this.profitAmount = profitAmount;
	}

	@Column(name = "bet_money")
	public Double getBetMoney() {
		return betMoney;
	}

	public void setBetMoney(Double betMoney) {
		this.betMoney = betMoney;
	}

	@Column(name = "user_count")
	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	@Column(name = "day_rech_money")
	public Double getDayRechMoney() {
		return dayRechMoney;
	}

	public void setDayRechMoney(Double dayRechMoney) {
		this.dayRechMoney = dayRechMoney;
	}

	@Column(name = "wage_type")
	public Integer getWageType() {
		return wageType;
	}

	public void setWageType(Integer wageType) {
		this.wageType = wageType;
	}

	@Column(name = "wage_ratio")
	public Double getWageRatio() {
		return wageRatio;
	}

	public void setWageRatio(Double wageRatio) {
		this.wageRatio = wageRatio;
	}

	@Column(name = "max_wage_money")
	public Double getMaxWageMoney() {
		return maxWageMoney;
	}

	public void setMaxWageMoney(Double maxWageMoney) {
		this.maxWageMoney = maxWageMoney;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
