/*
 * Holds blacklist search values (an account, one blackType code and a begin/end date pair) with no
 * checks. Here blackType is a single Integer, whereas Blacklist stores its types together in one
 * String.
 */
package com.cz.gameplat.user.bean;

import java.util.Date;

public class QueryBlacklist {

	private String userAccount;
	private Integer blackType;
	private Date beginDate;
	private Date endDate;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public Integer getBlackType() {
		return blackType;
	}

	public void setBlackType(Integer blackType) {
		this.blackType = blackType;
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
