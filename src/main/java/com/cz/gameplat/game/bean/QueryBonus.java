/*
 * Bean of filter values for a bonus query, with no logic of its own. Every field except periodId
 * is a wrapper or reference and may be null when unset. periodId is a primitive that starts at 0,
 * the value its note treats as no period filter.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 分红查询条件
 */
public class QueryBonus implements Serializable {

	private static final long serialVersionUID = 773413607110277212L;

	private Long userId;
	private String userAccount;
	private String periodsName;
	private long periodId; // 0 表示不按周期过滤
	private Integer payStatus;
	private Date beginDate;
	private Date endDate;

	public Long getUserId() {
		return userId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getPeriodsName() {
		return periodsName;
	}

	public long getPeriodId() {
		return periodId;
	}

	public Integer getPayStatus() {
		return payStatus;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setPeriodsName(String periodsName) {
		this.periodsName = periodsName;
	}

	/**
	 * Because the field is primitive, a caller that never calls this and a caller that passes 0
	 * look the same.
	 */
	public void setPeriodId(long periodId) {
		this.periodId = periodId;
	}

	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

}
