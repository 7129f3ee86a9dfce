/*
 * Holds a user id or account, an Integer status and a begin/end date pair as plain properties. All
 * fields are boxed, so any of them can stay null. Nothing checks that beginDate precedes endDate
 * or that userId and userAccount refer to the same user.
 */
package com.cz.gameplat.user.bean;

import java.util.Date;

public class QueryUserFindPwd {

	private Long userId;
	private String userAccount;
	private Integer status;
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
