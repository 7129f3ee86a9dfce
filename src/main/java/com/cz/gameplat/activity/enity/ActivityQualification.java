/*
 * A mapped row recording one member's qualification for one activity, with the javax.persistence
 * annotations on the getters and no logic. status holds a string code in the form that
 * QualificationStatus.getType() returns, and count is an Integer that may be null until set.
 */
package com.cz.gameplat.activity.enity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 活动资格
 */
@Table(name = "activity_qualification")
public class ActivityQualification implements Serializable {

	private Integer id;

	private Integer activityId;

	private String userId;

	private String account;

	/**
	 * A String code, so compare it with equals against a code such as "1", not with ==.
	 */
	private String status;

	//剩余次数
	private Integer count;

	/**
	 * auditAccount, auditInfo and auditDate each have their own setter; the class does not require
	 * them to be filled together.
	 */
	private String auditAccount;

	private String auditInfo;

	private Date auditDate;

	private Date createDatetime;

	/**
	 * A separate column from createDatetime, with its own getter and setter.
	 */
	private Date useCreatetime;

	//扩展信息(JSON)
	private String expand;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "activity_id")
	public Integer getActivityId() {
		return activityId;
	}
	@Column(name = "user_id")
	public String getUserId() {
		return userId;
	}
	@Column(name = "account")
	public String getAccount() {
		return account;
	}
	@Column(name = "status")
	public String getStatus() {
		return status;
	}
	@Column(name = "count")
	public Integer getCount() {
		return count;
	}
	@Column(name = "audit_account")
	public String getAuditAccount() {
		return auditAccount;
	}
	@Column(name = "audit_info")
	public String getAuditInfo() {
		return auditInfo;
	}
	@Column(name = "audit_date")
	public Date getAuditDate() {
		return auditDate;
	}
	@Column(name = "create_datetime")
	public Date getCreateDatetime() {
		return createDatetime;
	}
	@Column(name = "use_createtime")
	public Date getUseCreatetime() {
		return useCreatetime;
	}
	/**
	 * expand holds raw text. Parsing it, and handling malformed JSON, is left to whoever reads it.
	 */
	@Column(name = "expand")
	public String getExpand() {
		return expand;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public void setAuditAccount(String auditAccount) {
		this.auditAccount = auditAccount;
	}
	public void setAuditInfo(String auditInfo) {
		this.auditInfo = auditInfo;
	}
	public void setAuditDate(Date auditDate) {
		this.auditDate = auditDate;
	}
	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}
	public void setUseCreatetime(Date useCreatetime) {
		this.useCreatetime = useCreatetime;
	}
	public void setExpand(String expand) {
		this.expand = expand;
	}
}
