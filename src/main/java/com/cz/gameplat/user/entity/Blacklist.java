/*
 * Maps one row of the blacklist table: which account is listed and under which types, with
 * remarks, the operator who acted, and when the row was added and last updated. Mapping
 * annotations sit only on the getters, so a new column should follow that pattern. The class sets
 * no timestamps itself, so addTime and updateTime stay null until something assigns them.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 黑名单. blackType lists BlackEnum codes, each followed by a comma, e.g. "0,2,".
 */
@Table(name = "blacklist")
public class Blacklist implements Serializable {

	private static final long serialVersionUID = 11426061310192L;

	private Long id;
	private String userAccount;
	/**
	 * Stored as a String rather than a number, so several types fit in one column. QueryBlacklist
	 * holds a single Integer instead.
	 */
	private String blackType;
	private String remarks;
	private String operatorAccount;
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

	@Column(name = "user_account")
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	@Column(name = "black_type")
	public String getBlackType() {
		return blackType;
	}

	public void setBlackType(String blackType) {
		this.blackType = blackType;
	}

	@Column(name = "remarks")
	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	@Column(name = "operator_account")
	public String getOperatorAccount() {
		return operatorAccount;
	}

	public void setOperatorAccount(String operatorAccount) {
		this.operatorAccount = operatorAccount;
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
