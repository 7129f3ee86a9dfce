/*
 * Represents one user_findpwd row, keyed by id, as a Serializable bean: the applicant (userId,
 * account), the client details stored when it was added (browser, OS, user agent, IP, time) and
 * the operator account and time columns.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 找回密码申请
 */
@Table(name = "user_findpwd")
public class UserFindPwd implements Serializable {

	private static final long serialVersionUID = 28187866897423L;

	private Long id;
	private Long userId;
	private String account;
	/**
	 * money is a Double column stored with the request; the class attaches no meaning or range to
	 * it.
	 */
	private Double money;
	/**
	 * status is an Integer code with no values defined in this class; it is null until set.
	 */
	private Integer status;
	/**
	 * The four add* fields are plain Strings mapped to add_browser, add_mac_os, add_user_agent and
	 * add_ip_address; the OS property is getAddMacOs over column add_mac_os, so keep both names in
	 * step when renaming.
	 */
	private String addBrowser;
	private String addMacOs;
	private String addUserAgent;
	private String addIpAddress;
	private Date addTime;
	/**
	 * operatorAccount and operatorTime stay null on a freshly built bean until a caller sets them.
	 */
	private String operatorAccount;
	private Date operatorTime;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Column(name = "money")
	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "add_browser")
	public String getAddBrowser() {
		return addBrowser;
	}

	public void setAddBrowser(String addBrowser) {
		this.addBrowser = addBrowser;
	}

	@Column(name = "add_mac_os")
	public String getAddMacOs() {
		return addMacOs;
	}

	public void setAddMacOs(String addMacOs) {
		this.addMacOs = addMacOs;
	}

	@Column(name = "add_user_agent")
	public String getAddUserAgent() {
		return addUserAgent;
	}

	public void setAddUserAgent(String addUserAgent) {
		this.addUserAgent = addUserAgent;
	}

	@Column(name = "add_ip_address")
	public String getAddIpAddress() {
		return addIpAddress;
	}

	public void setAddIpAddress(String addIpAddress) {
		this.addIpAddress = addIpAddress;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	@Column(name = "operator_account")
	public String getOperatorAccount() {
		return operatorAccount;
	}

	public void setOperatorAccount(String operatorAccount) {
		this.operatorAccount = operatorAccount;
	}

	@Column(name = "operator_time")
	public Date getOperatorTime() {
		return operatorTime;
	}

	public void setOperatorTime(Date operatorTime) {
		this.operatorTime = operatorTime;
	}
}
