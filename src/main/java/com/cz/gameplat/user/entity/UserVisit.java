/*
 * Maps one user_visit row, keyed by id, onto a Serializable bean: which user was visited (userId,
 * account), when, the outcome columns phoneEffective and visitType, a remark, and the operator
 * account and time.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 客服回访记录
 */
@Table(name = "user_visit")
public class UserVisit implements Serializable {

	private static final long serialVersionUID = 26578402946790L;

	private Long id;
	/**
	 * userId and account both name the user; neither is filled from the other.
	 */
	private Long userId;
	private String account;
	/**
	 * visitTime and operatorTime are separate Date columns; nothing here requires them to match or
	 * be ordered.
	 */
	private Date visitTime;
	/**
	 * phoneEffective and visitType are Integer codes whose values are not defined in this class;
	 * both may be null.
	 */
	private Integer phoneEffective;
	private Integer visitType;
	private String remark;
	/**
	 * operatorAccount is a plain String, not linked to any user row by this class.
	 */
	private String operatorAccount;
	private Date operatorTime;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

	@Column(name = "visit_time")
	public Date getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(Date visitTime) {
		this.visitTime = visitTime;
	}

	@Column(name = "phone_effective")
	public Integer getPhoneEffective() {
		return phoneEffective;
	}

	public void setPhoneEffective(Integer phoneEffective) {
		this.phoneEffective = phoneEffective;
	}

	@Column(name = "visit_type")
	public Integer getVisitType() {
		return visitType;
	}

	public void setVisitType(Integer visitType) {
		this.visitType = visitType;
	}

	@Column(name = "remark")
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "operator_account")
	public String getOperatorAccount() {
		return operatorAccount;
	}

	public void setOperatorAccount(String operatorAccount) {
		this.operatorAccount = operatorAccount;
	}

	@Column(name = "operator_time")
	public Date getOperatorTime() {
		return operatorTime;
	}

	public void setOperatorTime(Date operatorTime) {
		this.operatorTime = operatorTime;
	}
}
