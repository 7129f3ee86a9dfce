/*
 * Maps one row of warn_log through annotations placed on the getters, so each column name is
 * written beside its getter rather than its field.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 警告日志. userName 存于 full_name 列, 与 WarnLogDao.findLog 的查询列一致
 */
@Table(name = "warn_log")
public class WarnLog implements Serializable {

	private static final long serialVersionUID = 5021684653253290629L;

	private Long id;
	private Long userId;
	private String userName;
	private String warnDesc;
	/**
	 * A Date kept as a plain value; nothing in this class fills it in automatically.
	 */
	private Date warnTime;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	/**
	 * The property is named userName but maps to the full_name column, so renaming either side
	 * breaks the pairing.
	 */
	@Column(name = "full_name")
	public String getUserName() {
		return userName;
	}

	@Column(name = "warn_desc")
	public String getWarnDesc() {
		return warnDesc;
	}

	@Column(name = "warn_time")
	public Date getWarnTime() {
		return warnTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWarnDesc(String warnDesc) {
		this.warnDesc = warnDesc;
	}

	public void setWarnTime(Date warnTime) {
		this.warnTime = warnTime;
	}

}
