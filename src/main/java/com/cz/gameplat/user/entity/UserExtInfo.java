/*
 * Holds one user_ext_info row as a Serializable bean, grouping a user's balances, recharge and
 * withdrawal totals, login records and team counts. Every property is a boxed type or String
 * mapped through @Column on its getter, so any of them can be null; the class holds values only
 * and updates none of them itself.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户扩展信息 (资金, 登录, 下级人数), one row per user_info row
 */
@Table(name = "user_ext_info")
public class UserExtInfo implements Serializable {

	private static final long serialVersionUID = 25474643414046L;

	/**
	 * Keyed by user_id, with no id column of its own.
	 */
	private Long userId;
	private String account;
	private Double money;
	private Double points;
	/**
	 * fundPwd is mapped like any other String column; this class applies no encoding to it.
	 */
	private String fundPwd;
	/**
	 * rech_count, rech_money and rech_time are three independent columns; nothing here updates one
	 * when another changes, so code that records a recharge must set each one it needs.
	 */
	private Integer rechCount;
	private Double rechMoney;
	private Date rechTime;
	/**
	 * The uw_count, uw_money and uw_time trio mirrors the rech_ trio above and is likewise set
	 * field by field.
	 */
	private Integer uwCount;
	private Double uwMoney;
	private Date uwTime;
	private Double incomeMoney;
	/**
	 * loginIp/loginTime and lastLoginIp/lastLoginTime are two separate pairs; no method here
	 * shifts the current pair into the last pair, so a caller wanting that order copies the old
	 * values before setting new ones.
	 */
	private String loginIp;
	private Date loginTime;
	private String lastLoginIp;
	private Date lastLoginTime;
	private Double dmlMoney;
	/**
	 * lowerNum and teamNum are stored counts, not computed from any list of users by this class.
	 */
	private Integer lowerNum;
	private Integer teamNum;
	/**
	 * updateTime is not set automatically by any setter here.
	 */
	private Date updateTime;

	@Id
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

	@Column(name = "money")
	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	@Column(name = "points")
	public Double getPoints() {
		return points;
	}

	public void setPoints(Double points) {
		this.points = points;
	}

	@Column(name = "fund_pwd")
	public String getFundPwd() {
		return fundPwd;
	}

	public void setFundPwd(String fundPwd) {
		this.fundPwd = fundPwd;
	}

	@Column(name = "rech_count")
	public Integer getRechCount() {
		return rechCount;
	}

	public void setRechCount(Integer rechCount) {
		this.rechCount = rechCount;
	}

	@Column(name = "rech_money")
	public Double getRechMoney() {
		return rechMoney;
	}

	public void setRechMoney(Double rechMoney) {
		this.rechMoney = rechMoney;
	}

	@Column(name = "rech_time")
	public Date getRechTime() {
		return rechTime;
	}

	public void setRechTime(Date rechTime) {
		this.rechTime = rechTime;
	}

	@Column(name = "uw_count")
	public Integer getUwCount() {
		return uwCount;
	}

	public void setUwCount(Integer uwCount) {
		this.uwCount = uwCount;
	}

	@Column(name = "uw_money")
	public Double getUwMoney() {
		return uwMoney;
	}

	public void setUwMoney(Double uwMoney) {
		this.uwMoney = uwMoney;
	}

	@Column(name = "uw_time")
	public Date getUwTime() {
		return uwTime;
	}

	public void setUwTime(Date uwTime) {
		this.uwTime = uwTime;
	}

	@Column(name = "income_money")
	public Double getIncomeMoney() {
		return incomeMoney;
	}

	public void setIncomeMoney(Double incomeMoney) {
		this.incomeMoney = incomeMoney;
	}

	@Column(name = "login_ip")
	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	@Column(name = "login_time")
	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	@Column(name = "last_login_ip")
	public String getLastLoginIp() {
		return lastLoginIp;
	}

	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}

	@Column(name = "last_login_time")
	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	@Column(name = "dml_money")
	public Double getDmlMoney() {
		return dmlMoney;
	}

	public void setDmlMoney(Double dmlMoney) {
		this.dmlMoney = dmlMoney;
	}

	@Column(name = "lower_num")
	public Integer getLowerNum() {
		return lowerNum;
	}

	public void setLowerNum(Integer lowerNum) {
		this.lowerNum = lowerNum;
	}

	@Column(name = "team_num")
	public Integer getTeamNum() {
		return teamNum;
	}

	public void setTeamNum(Integer teamNum) {
		this.teamNum = teamNum;
	}

	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
