/*
 * Holds optional criteria for looking up users. account and fullName each come as an exact value
 * and a separate Like value, status comes as one code or as a list, and creation time comes as a
 * from/to pair. The class only stores what it is given: it checks nothing and never relates the
 * exact and Like fields to each other.
 */
package com.cz.gameplat.user.bean;

import java.util.Date;
import java.util.List;

public class HijackUserQuery {

	private String account;
	private String accountLike;
	private String fullName;
	private String fullNameLike;
	private Integer status;
	/**
	 * Stored by reference, so later changes the caller makes to the list show up here. Null and an
	 * empty list remain distinct values.
	 */
	private List<Integer> statusIn;
	private Date createdTimeFrom;
	private Date createdTimeTo;
	private String order;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountLike() {
		return accountLike;
	}

	public void setAccountLike(String accountLike) {
		this.accountLike = accountLike;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFullNameLike() {
		return fullNameLike;
	}

	public void setFullNameLike(String fullNameLike) {
		this.fullNameLike = fullNameLike;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public List<Integer> getStatusIn() {
		return statusIn;
	}

	public void setStatusIn(List<Integer> statusIn) {
		this.statusIn = statusIn;
	}

	public Date getCreatedTimeFrom() {
		return createdTimeFrom;
	}

	public void setCreatedTimeFrom(Date createdTimeFrom) {
		this.createdTimeFrom = createdTimeFrom;
	}

	public Date getCreatedTimeTo() {
		return createdTimeTo;
	}

	public void setCreatedTimeTo(Date createdTimeTo) {
		this.createdTimeTo = createdTimeTo;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
