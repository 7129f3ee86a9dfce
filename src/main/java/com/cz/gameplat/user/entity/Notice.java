/*
 * Holds one notice row as a plain Serializable bean whose getters carry the mapping: @Id on getId
 * names the key column id, and every other getter names its snake_case column, such as
 * notice_title for noticeTitle.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 公告. noticeType holds a MessageEnum.NOTICE_TYPE_* code; status 0 is shown.
 */
@Table(name = "notice")
public class Notice implements Serializable {

	private static final long serialVersionUID = 18967277757519L;

	private Long id;
	private String noticeTitle;
	private String noticeContent;
	/**
	 * Typed String, so a numeric type code has to be turned into text before it is set here.
	 */
	private String noticeType;
	private Integer status;
	/**
	 * beginDate and endDate map to begin_date and end_date; the bean accepts any pair, including
	 * null for either and an end before the begin.
	 */
	private Date beginDate;
	private Date endDate;
	private Date updateTime;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "notice_title")
	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	@Column(name = "notice_content")
	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	@Column(name = "notice_type")
	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	/**
	 * Integer rather than int, so status can be null when unset, which is distinct from 0.
	 */
	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "begin_date")
	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	@Column(name = "end_date")
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
