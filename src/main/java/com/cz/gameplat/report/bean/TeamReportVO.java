/*
 * Serializable holder for one team's report figures, with plain getters and setters: member
 * counts, a balance, lottery, live and sports bet reports, contract amounts and a cumulative
 * deposit report. Nothing here computes a value; callers fill each field.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;

public class TeamReportVO implements Serializable {

	/**
	 * Fixes the version of the serialized form; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7670354387444903928L;

	/**
	 * 团队人数
	 */
	private Integer teamCount = 0;

	/**
	 * 直属人数
	 */
	private Integer registCount= 0;

	/**
	 * 直属余额
	 */
	private Double money = 0.0d;

	/**
	 * 彩票投注总金额
	 */
	private BetReportVo cpBetReport = new BetReportVo();

	/**
	 * 真人投注总金额
	 */
	private BetReportVo liveBetReport = new BetReportVo();

	/**
	 * 体育投注总金额
	 */
	private BetReportVo ftBetReport = new BetReportVo();

	/**
	 * 契约返水金额
	 */
	private Double dlRebate = 0.0d;
	
	/**
	 * 契约薪资金额
	 */
	private Double dlBonuus;
	
	/**
	 * 契约日工资
	 */
	private Double dlDayWage;

	/**
	 * 累计存款
	 */
	private RwReportVO rwReport = new RwReportVO();

	/**
	 * 冲值人数
	 */
	private Integer rechargeCount;

	/**
	 * 首冲人数
	 */
	private Integer firstRechargeCount;

	/**
	 * teamCount, registCount, money and dlRebate start at zero, so a fresh object reports 0 rather
	 * than null; their setters still accept null.
	 */
	public Integer getTeamCount() {
		return teamCount;
	}

	public void setTeamCount(Integer teamCount) {
		this.teamCount = teamCount;
	}

	public Integer getRegistCount() {
		return registCount;
	}

	public void setRegistCount(Integer registCount) {
		this.registCount = registCount;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	/**
	 * The three bet reports start as new empty objects, so callers can read or fill them without a
	 * null check unless a setter has replaced one with null. Serializing this object also
	 * serializes them, so their classes must be Serializable too.
	 */
	public BetReportVo getCpBetReport() {
		return cpBetReport;
	}

	public void setCpBetReport(BetReportVo cpBetReport) {
		this.cpBetReport = cpBetReport;
	}

	public BetReportVo getLiveBetReport() {
		return liveBetReport;
	}

	public void setLiveBetReport(BetReportVo liveBetReport) {
		this.liveBetReport = liveBetReport;
	}

	public BetReportVo getFtBetReport() {
		return ftBetReport;
	}

	public void setFtBetReport(BetReportVo ftBetReport) {
		this.ftBetReport = ftBetReport;
	}

	public Double getDlRebate() {
		return dlRebate;
	}

	public void setDlRebate(Double dlRebate) {
		this.dlRebate = dlRebate;
	}

	public RwReportVO getRwReport() {
		return rwReport;
	}

	public void setRwReport(RwReportVO rwReport) {
		this.rwReport = rwReport;
	}

	/**
	 * rechargeCount and firstRechargeCount, like dlBonuus and dlDayWage, have no initial value and
	 * return null until set.
	 */
	public Integer getRechargeCount() {
		return rechargeCount;
	}

	public void setRechargeCount(Integer rechargeCount) {
		this.rechargeCount = rechargeCount;
	}

	public Integer getFirstRechargeCount() {
		return firstRechargeCount;
	}

	public void setFirstRechargeCount(Integer firstRechargeCount) {
		this.firstRechargeCount = firstRechargeCount;
	}

	public Double getDlBonuus() {
		return dlBonuus;
	}

	public void setDlBonuus(Double dlBonuus) {
		this.dlBonuus = dlBonuus;
	}

	public Double getDlDayWage() {
		return dlDayWage;
	}

	public void setDlDayWage(Double dlDayWage) {
		this.dlDayWage = dlDayWage;
	}

	@Override
	public String toString() {
		// Builds a one-line text of the fields for logging; each nested report contributes its own
		// toString output.
		return "TeamReportVO[teamCount=" + teamCount +
				", registCount=" + registCount +
				", money=" + money +
				", cpBetReport=" + cpBetReport +
				", liveBetReport=" + liveBetReport +
				", ftBetReport=" + ftBetReport +
				", dlRebate=" + dlRebate +
				", rwReport=" + rwReport +
				", rechargeCount=" + rechargeCount +
				", firstRechargeCount=" + firstRechargeCount + ']';
	}

}
