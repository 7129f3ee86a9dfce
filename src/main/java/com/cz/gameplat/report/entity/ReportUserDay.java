/*
 * Holds one row of the user_day_report table, mapped through the JPA annotations on its getters:
 * how many members registered and how many logged in on the day named by statTime, plus when the
 * row was added and last updated.
 */
package com.cz.gameplat.report.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 每日注册与登录会员数(每天一行)
 */
@Table(name = "user_day_report")
public class ReportUserDay implements Serializable {

	private Long id;
	private Integer registerUserCount;
	private Integer loginUserCount;
	/**
	 * The statistics day is stored as a string rather than a Date, so its text format is whatever
	 * the writer supplies.
	 */
	private String statTime;
	private Date addTime;
	private Date updateTime;

	/**
	 * Mapping annotations sit on the getters, so persistence reads these properties through them;
	 * the setters carry none.
	 */
	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}
	@Column(name = "register_user_count")
	public Integer getRegisterUserCount() {
		return registerUserCount;
	}
	@Column(name = "login_user_count")
	public Integer getLoginUserCount() {
		return loginUserCount;
	}
	@Column(name = "stat_time")
	public String getStatTime() {
		return statTime;
	}
	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}
	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setId(Long id) {
		this.id = id;
	}
	public void setRegisterUserCount(Integer registerUserCount) {
		this.registerUserCount = registerUserCount;
	}
	public void setLoginUserCount(Integer loginUserCount) {
		this.loginUserCount = loginUserCount;
	}
	public void setStatTime(String statTime) {
		this.statTime = statTime;
	}
	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
