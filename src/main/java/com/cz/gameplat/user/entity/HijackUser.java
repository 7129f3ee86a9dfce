/*
 * Maps one hijack_user row to a Serializable bean: each private field is reached through a
 * getter/setter pair, and the javax.persistence annotations sit on the getters, so column names
 * come from @Column there rather than from the field names.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 劫持会员 (table created by update.version.Version21)
 */
@Table(name = "hijack_user")
public class HijackUser implements Serializable {

	private static final long serialVersionUID = 7879760024609L;

	private Long id;
	private String account;
	private String fullName;
	private Integer status;
	private Date createdTime;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Column(name = "full_name")
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "created_time")
	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
