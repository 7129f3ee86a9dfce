/*
 * Extends the UserInfo entity, still mapped to table user_info, with balance, points, login,
 * recharge, withdrawal and activity fields for listing and export. Getters that carry @Column map
 * a property to a column, while points, operations, daysWithoutLogin, online and userBank have
 * none. @ExcelColumn on four fields sets the export header and position: points at 3, lowerNum at
 * 7, loginIp at 12 and loginTime at 13. onlineText and toString are the only methods with logic.
 */
package com.cz.gameplat.user.bean;

import com.cz.gameplat.core.export.ExcelColumn;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 用户信息扩展类，包括额外信息
 */
@Table(name = "user_info")
public class UserInfoRep extends UserInfo {


	private static final long serialVersionUID = 4987551716062353254L;

	private Double money;
	@ExcelColumn(name="积分", index = 3)
	private Double points;
	private String fundPwd;
	@ExcelColumn(name = "最近登录IP",index = 12)
	private String loginIp;
	@ExcelColumn(name = "最近登录时间",index = 13)
	private Date loginTime;
	private Date lastLoginTime;
	private String lastloginIp;

	private Integer rechCount;
	private Double rechMoney;
	private Date rechTime;

	private Integer uwCount;
	private Double uwMoney;
	private Date uwTime;
	
	private Date updateTime;
	private Double dmlMoney;
	private String operations;
	private Integer daysWithoutLogin;
	
	@ExcelColumn(name = "下级人数", index=7)
	private Integer lowerNum;
	
	private Boolean isOnline;
	
	private String userBank;
	 
	/**
	 * Treats a null flag as offline: isOnline null or false gives "离线", and true gives "在线".
	 */
	public String onlineText() {
		return (isOnline != null && isOnline) ? "在线" : "离线";
	}

	@Column(name = "money")
	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}
	
	@Column(name = "login_time")
	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	@Column(name = "login_ip")
	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}
	/**
	 * lastLoginTime and lastloginIp are separate fields from loginTime and loginIp, and each has
	 * its own column.
	 */
	@Column(name = "last_login_time")
	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	/**
	 * The getter name yields the property lastloginIp with a lowercase l, while the mapped column
	 * is last_login_ip. Code that reads the property must use that spelling.
	 */
	@Column(name = "last_login_ip")
	public String getLastloginIp() {
		return lastloginIp;
	}

	public void setLastloginIp(String lastloginIp) {
		this.lastloginIp = lastloginIp;
	}

	@Column(name = "fund_pwd")
	public String getFundPwd() {
		return fundPwd;
	}

	public void setFundPwd(String fundPwd) {
		this.fundPwd = fundPwd;
	}

	/**
	 * The recharge and withdrawal getters are grouped apart from their setters. rechTime and
	 * uwTime are mapped further down.
	 */
	@Column(name = "rech_count")
	public Integer getRechCount() {
		return rechCount;
	}

	@Column(name = "rech_money")
	public Double getRechMoney() {
		return rechMoney;
	}

	@Column(name = "uw_count")
	public Integer getUwCount() {
		return uwCount;
	}

	@Column(name = "uw_money")
	public Double getUwMoney() {
		return uwMoney;
	}

	public void setRechCount(Integer rechCount) {
		this.rechCount = rechCount;
	}

	public void setRechMoney(Double rechMoney) {
		this.rechMoney = rechMoney;
	}

	public void setUwCount(Integer uwCount) {
		this.uwCount = uwCount;
	}

	public void setUwMoney(Double uwMoney) {
		this.uwMoney = uwMoney;
	}
	/**
	 * Overrides the UserInfo accessor pair to read and write this class's own updateTime field.
	 * Code that calls getUpdateTime through a UserInfo reference therefore receives this value
	 * rather than whatever the superclass keeps.
	 */
	@Override
	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	@Override
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	
	
	@Column(name = "rech_time")
	public Date getRechTime() {
		return rechTime;
	}

	public void setRechTime(Date rechTime) {
		this.rechTime = rechTime;
	}

	@Column(name = "uw_time")
	public Date getUwTime() {
		return uwTime;
	}

	public void setUwTime(Date uwTime) {
		this.uwTime = uwTime;
	}

	@Column(name = "dml_money")
	public Double getDmlMoney() {
		return dmlMoney;
	}

	public void setDmlMoney(Double dmlMoney) {
		this.dmlMoney = dmlMoney;
	}


	public Double getPoints() {
		return points;
	}

	public void setPoints(Double points) {
		this.points = points;
	}

	public String getOperations() {
		return operations;
	}

	public void setOperations(String operations) {
		this.operations = operations;
	}

	public Integer getDaysWithoutLogin() {
		return daysWithoutLogin;
	}

	public void setDaysWithoutLogin(Integer daysWithoutLogin) {
		this.daysWithoutLogin = daysWithoutLogin;
	}
	
	@Column(name = "lower_num")
	public Integer getLowerNum() {
		return lowerNum;
	}
	
	public void setLowerNum(Integer lowerNum) {
		this.lowerNum = lowerNum;
	}

	/**
	 * The accessors named getOnline and setOnline expose the isOnline field as the property
	 * online, not isOnline.
	 */
	public Boolean getOnline() {
		return isOnline;
	}

	public void setOnline(Boolean online) {
		isOnline = online;
	}

	public String getUserBank() {
		return userBank;
	}

	public void setUserBank(String userBank) {
		this.userBank = userBank;
	}

	@Override
	public String toString() {
		// Prints fullName from the superclass plus every field of this class except userBank.
		// Other UserInfo fields are not included.
		return "UserInfoRep [fullName=" + super.getFullName() + ", money=" + money + ", points=" + points
				+ ", fundPwd=" + fundPwd + ", loginIp=" + loginIp + ", loginTime=" + loginTime + ", lastLoginTime="
				+ lastLoginTime + ", lastloginIp=" + lastloginIp + ", rechCount=" + rechCount + ", rechMoney="
				+ rechMoney + ", rechTime=" + rechTime + ", uwCount=" + uwCount + ", uwMoney=" + uwMoney + ", uwTime="
				+ uwTime + ", updateTime=" + updateTime + ", dmlMoney=" + dmlMoney + ", operations=" + operations
				+ ", daysWithoutLogin=" + daysWithoutLogin + ", lowerNum=" + lowerNum+",isOnline" + isOnline + "]";
	}

}
