/*
 * Serializable request object for a report query. It holds an account, a next-level account, a
 * superior path, a level and a begin and end date, through plain getters and setters. No field is
 * checked, and any of them may be null.
 */
package com.cz.gameplat.report.req;

import java.io.Serializable;
import java.util.Date;

/**
 * @Desc 查询报表请求
 */
public class BetReportReq implements Serializable {

	private static final long serialVersionUID = 7162357799658522828L;

	private String userAccount;
	private String nextAccount;
	private String superPath;
	private Integer level;
	private Date beginDate;
	/**
	 * Nothing here checks that endDate is after beginDate.
	 */
	private Date endDate;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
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

	public String getSuperPath() {
		return superPath;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getNextAccount() {
		return nextAccount;
	}

	public void setNextAccount(String nextAccount) {
		this.nextAccount = nextAccount;
	}

}
