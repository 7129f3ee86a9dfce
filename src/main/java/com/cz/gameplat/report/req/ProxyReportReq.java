/*
 * Serializable request object for an agent report query. It has the same account, next-account,
 * superior path, level and date-range fields as BetReportReq, plus an isDl flag and an orderBy
 * string. The accessors are plain getters and setters that do no checking, so every field may be
 * null.
 */
package com.cz.gameplat.report.req;

import java.io.Serializable;
import java.util.Date;

/**
 * @Desc 查询报表请求
 */
public class ProxyReportReq implements Serializable {

	private static final long serialVersionUID = 7162357799658522828L;

	private String userAccount;
	private String nextAccount;
	/**
	 * Boxed Integer, so an unset flag stays null rather than defaulting to 0.
	 */
	private Integer isDl;
	private String superPath;
	private Integer level;
	/**
	 * Stored exactly as given; this class does not restrict which values are accepted.
	 */
	private String orderBy;
	private Date beginDate;
	private Date endDate;

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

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

	public Integer getIsDl() {
		return isDl;
	}

	public void setIsDl(Integer isDl) {
		this.isDl = isDl;
	}

}
