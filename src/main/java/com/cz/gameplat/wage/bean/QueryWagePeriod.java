/*
 * Carries the filter for listing day-wage periods: a status and a date range, each left null when
 * unset. Nothing here checks that beginDate comes before endDate.
 */
package com.cz.gameplat.wage.bean;

import java.util.Date;

/**
 * 日工资期数查询条件
 */
public class QueryWagePeriod {

	private Integer status;
	private Date beginDate;
	private Date endDate;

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
