/*
 * Holds visit search values: a user by id or by account, an Integer visitType, the operatorAccount
 * and a begin/end date pair. Every field is a reference type that defaults to null. The class
 * performs no validation and never relates userId to userAccount.
 */
package com.cz.gameplat.user.bean;

import java.util.Date;

public class QueryUserVisit {

	private Long userId;
	private String userAccount;
	/**
	 * An Integer code whose values are not defined in this class. It is stored exactly as given.
	 */
	private Integer visitType;
	private String operatorAccount;
	private Date beginDate;
	private Date endDate;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public Integer getVisitType() {
		return visitType;
	}

	public void setVisitType(Integer visitType) {
		this.visitType = visitType;
	}

	public String getOperatorAccount() {
		return operatorAccount;
	}

	public void setOperatorAccount(String operatorAccount) {
		this.operatorAccount = operatorAccount;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
