/*
 * Carries one push_message row between the database and callers, tied to a user by userId and
 * userAccount, with a read state, a time added and one removal flag per side. Each getter's
 * @Column names the column, and getId is the sole @Id, so the key is the id column.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 站内消息
 */
@Table(name = "push_message")
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 21634075960854L;

	private Long id;
	private String messageTitle;
	private String messageContent;
	/**
	 * The user is recorded twice, by userId and by userAccount; nothing here keeps the two in
	 * step, so code that sets one should set the other.
	 */
	private Long userId;
	private String userAccount;
	private String operatorAccount;
	/**
	 * readStatus and readTime are separate columns, so marking a message read means setting both;
	 * the bean does not derive one from the other.
	 */
	private Integer readStatus;
	private Date readTime;
	private Date addTime;
	/**
	 * acceptRemoveFlag and sendRemoveFlag are independent Integer columns, so setting one leaves
	 * the other and the rest of the row as they were.
	 */
	private Integer acceptRemoveFlag;
	private Integer sendRemoveFlag;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "message_title")
	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	@Column(name = "message_content")
	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(name = "user_account")
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	@Column(name = "operator_account")
	public String getOperatorAccount() {
		return operatorAccount;
	}

	public void setOperatorAccount(String operatorAccount) {
		this.operatorAccount = operatorAccount;
	}

	@Column(name = "read_status")
	public Integer getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(Integer readStatus) {
		this.readStatus = readStatus;
	}

	@Column(name = "read_time")
	public Date getReadTime() {
		return readTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	@Column(name = "accept_remove_flag")
	public Integer getAcceptRemoveFlag() {
		return acceptRemoveFlag;
	}

	public void setAcceptRemoveFlag(Integer acceptRemoveFlag) {
		this.acceptRemoveFlag = acceptRemoveFlag;
	}

	@Column(name = "send_remove_flag")
	public Integer getSendRemoveFlag() {
		return sendRemoveFlag;
	}

	public void setSendRemoveFlag(Integer sendRemoveFlag) {
		this.sendRemoveFlag = sendRemoveFlag;
	}
}
