/*
 * Holds the filters of a balance-change query as plain nullable fields with getters and setters.
 * It runs no checks itself, so a field left null is simply unset, and the code that reads it
 * decides how that field narrows the query.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 账变查询条件
 */
public class UserBillQueryReq implements Serializable {

	private static final long serialVersionUID = 3797176530432496995L;

	private Long userId;
	private String account;
	private String superPath;
	private Integer tranType;
	/**
	 * This is the array form that sits beside the single tranType. Setting one of the two fields
	 * does not clear the other.
	 */
	private Integer[] tranTypes;
	/**
	 * beginDate and endDate are independent, and nothing here requires beginDate to come before
	 * endDate.
	 */
	private Date beginDate;
	private Date endDate;

	public Long getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public String getSuperPath() {
		return superPath;
	}

	public Integer getTranType() {
		return tranType;
	}

	public Integer[] getTranTypes() {
		return tranTypes;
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

	public void setAccount(String account) {
		this.account = account;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}

	public void setTranType(Integer tranType) {
		this.tranType = tranType;
	}

	/**
	 * Stores the caller's array reference as given, so later changes to that array show through
	 * the getter.
	 */
	public void setTranTypes(Integer[] tranTypes) {
		this.tranTypes = tranTypes;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

}
