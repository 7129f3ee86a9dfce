/*
 * Carries notice search values (a title, a type, effectiveFlag and a date pair) as plain
 * properties. Nothing here compares the dates or reads the clock.
 */
package com.cz.gameplat.user.bean;

import java.util.Date;

/**
 * 公告查询条件. Any non-null effectiveFlag keeps only notices whose begin and end dates enclose now.
 */
public class QueryNotice {

	private String noticeTitle;
	private String noticeType;
	/**
	 * A boxed Boolean with three states: an unset flag is null, which differs from an explicit
	 * false.
	 */
	private Boolean effectiveFlag;
	/**
	 * This and endDate are independent bounds. Either may be null, and their order is not checked.
	 */
	private Date beginDate;
	private Date endDate;

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public Boolean getEffectiveFlag() {
		return effectiveFlag;
	}

	public void setEffectiveFlag(Boolean effectiveFlag) {
		this.effectiveFlag = effectiveFlag;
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
