/*
 * Maps one row of dl_day_wage_periods, a day-wage period, as a bean with the column mapping on its
 * getters and getId as the @Id. A period spans beginDate to endDate and names the game types and
 * agent levels it covers as comma lists held in Strings. Code that reads those lists must split
 * and parse the values itself.
 */
package com.cz.gameplat.wage.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 日工资期数. gameType and dlLevels are comma lists of GameType and WageLevels values; status is a WagePeriodStatus.
 */
@Table(name = "dl_day_wage_periods")
public class DayWagePeriods implements Serializable {

	private static final long serialVersionUID = 18204161794152L;

	private Integer id;
	private String name;
	private Date beginDate;
	private Date endDate;
	/**
	 * For example, "1,3" splits into the values 1 and 3. Each must be parsed before it is compared
	 * with DayWage.gameType, which is an Integer.
	 */
	private String gameType;
	private String dlLevels;
	private Integer status;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "begin_date")
	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	@Column(name = "end_date")
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Column(name = "game_type")
	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	@Column(name = "dl_levels")
	public String getDlLevels() {
		return dlLevels;
	}

	public void setDlLevels(String dlLevels) {
		this.dlLevels = dlLevels;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
