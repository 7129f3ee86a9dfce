/*
 * Maps one row of dl_day_wage, an agent's day-wage record, as a bean whose getters carry the
 * column mapping, with getId as the @Id. It holds who the record belongs to (userId, account,
 * userPaths, dlLevel) and the same four measures DayWageConfig also holds (userCount, betMoney,
 * profitAmount, dayRechMoney). It also holds the resulting wage with its type and ratio, the two
 * status codes, and the period the record falls in. No logic lives here: callers set the values
 * and they are stored as given.
 */
package com.cz.gameplat.wage.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 代理日工资. status is a WageStatus, settleStatus a WageSettleStatus, wageType 1 ratio / 2 fixed.
 */
@Table(name = "dl_day_wage")
public class DayWage implements Serializable {

	private static final long serialVersionUID = 5382530964405L;

	/**
	 * An Integer id, unlike the Long id of DayWageConfig, so code that moves ids between the two
	 * must convert them.
	 */
	private Integer id;
	private Long userId;
	private String account;
	private String userPaths;
	private Integer dlLevel;
	private Integer userCount;
	private Double betMoney;
	private Double profitAmount;
	private Double dayRechMoney;
	private Double wage;
	/**
	 * With type 1 the ratio is applied as a percent of the bets, as DayWageConfig describes. For
	 * example, ratio 0.5 on betMoney 10000 gives 50, before any maxWageMoney cap. With type 2 the
	 * ratio is the wage itself.
	 */
	private Integer wageType;
	private Double wageRatio;
	/**
	 * status takes a WageStatus value (0 or 1) and settleStatus a WageSettleStatus value (0, 1 or
	 * 2). Both are plain Integers, so nothing here keeps other numbers out.
	 */
	private Integer status;
	private Integer settleStatus;
	private Integer periodsId;
	private String preiodsName;
	/**
	 * A single Integer here, while DayWagePeriods.gameType is a comma list of such values held in
	 * a String.
	 */
	private Integer gameType;
	/**
	 * A String, not a Date, so sorting or comparing it follows its characters, not time.
	 */
	private String statTime;
	private String remark;
	private Date addTime;
	private Date updateTime;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Column(name = "user_paths")
	public String getUserPaths() {
		return userPaths;
	}

	public void setUserPaths(String userPaths) {
		this.userPaths = userPaths;
	}

	@Column(name = "dl_level")
	public Integer getDlLevel() {
		return dlLevel;
	}

	public void setDlLevel(Integer dlLevel) {
		this.dlLevel = dlLevel;
	}

	@Column(name = "user_count")
	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	@Column(name = "bet_money")
	public Double getBetMoney() {
		return betMoney;
	}

	public void setBetMoney(Double betMoney) {
		this.betMoney = betMoney;
	}

	@Column(name = "profit_amount")
	public Double getProfitAmount() {
		return profitAmount;
	}

	public void setProfitAmount(Double profitAmount) {
		this.profitAmount = profitAmount;
	}

	@Column(name = "day_rech_money")
	public Double getDayRechMoney() {
		return dayRechMoney;
	}

	public void setDayRechMoney(Double dayRechMoney) {
		this.dayRechMoney = dayRechMoney;
	}

	@Column(name = "wage")
	public Double getWage() {
		return wage;
	}

	public void setWage(Double wage) {
		this.wage = wage;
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

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "settle_status")
	public Integer getSettleStatus() {
		return settleStatus;
	}

	public void setSettleStatus(Integer settleStatus) {
		this.settleStatus = settleStatus;
	}

	@Column(name = "periods_id")
	public Integer getPeriodsId() {
		return periodsId;
	}

	public void setPeriodsId(Integer periodsId) {
		this.periodsId = periodsId;
	}

	@Column(name = "preiods_name")
	public String getPreiodsName() {
		return preiodsName;
	}

	public void setPreiodsName(String preiodsName) {
		this.preiodsName = preiodsName;
	}

	@Column(name = "game_type")
	public Integer getGameType() {
		return gameType;
	}

	public void setGameType(Integer gameType) {
		this.gameType = gameType;
	}

	@Column(name = "stat_time")
	public String getStatTime() {
		return statTime;
	}

	public void setStatTime(String statTime) {
		this.statTime = statTime;
	}

	@Column(name = "remark")
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
