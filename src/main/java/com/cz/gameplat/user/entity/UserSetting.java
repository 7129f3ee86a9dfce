/*
 * Maps one user_setting row as a Serializable bean of userId, a setting type and its data string.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户设置, one row per user and setting type
 */
@Table(name = "user_setting")
public class UserSetting implements Serializable {

	private static final long serialVersionUID = 26300088662320L;

	private Long userId;
	private String type;
	private String data;

	@Id
	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(name = "setting_type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * data is an opaque String that this class does not parse.
	 */
	@Column(name = "data")
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
