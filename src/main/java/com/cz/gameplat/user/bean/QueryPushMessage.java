/*
 * Holds message search values: the user by id or by account, a title, three Integer status flags
 * and a date range. Every field is boxed, so any of them can be left null, and the class neither
 * checks nor combines them.
 */
package com.cz.gameplat.user.bean;

import java.util.Date;

public class QueryPushMessage {

	private Long userId;
	private String userAccount;
	private String messageTitle;
	/**
	 * This field and the two remove flags below are Integer codes whose allowed values are not
	 * defined in this class. They are stored exactly as given.
	 */
	private Integer readStatus;
	private Integer acceptRemoveFlag;
	private Integer sendRemoveFlag;
	/**
	 * Kept separate from endDate, and nothing here ensures that beginDate comes first.
	 */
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

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public Integer getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(Integer readStatus) {
		this.readStatus = readStatus;
	}

	public Integer getAcceptRemoveFlag() {
		return acceptRemoveFlag;
	}

	public void setAcceptRemoveFlag(Integer acceptRemoveFlag) {
		this.acceptRemoveFlag = acceptRemoveFlag;
	}

	public Integer getSendRemoveFlag() {
		return sendRemoveFlag;
	}

	public void setSendRemoveFlag(Integer sendRemoveFlag) {
		this.sendRemoveFlag = sendRemoveFlag;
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
