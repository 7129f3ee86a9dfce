/*
 * Maps a row of sport_bet_limit: one user's own betting limits stored as JSON text, an on/off
 * status, and creation and update times.
 */
package com.cz.gameplat.sports.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 玩家单独投注限额，content 为 SportBetConfigParams 的 JSON
 */
@Table(name = "sport_bet_limit")
public class SportBetLimit implements Serializable {

	private Long id;
	private String username;
	/**
	 * The limits stay as raw text here; nothing in this class parses or checks the JSON.
	 */
	private String content;
	/**
	 * 1 = 启用，0 = 停用
	 */
	private Integer status;
	private Date createAt;
	private Date updateAt;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "username")
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Column(name = "content")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "create_at")
	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	@Column(name = "update_at")
	public Date getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(Date updateAt) {
		this.updateAt = updateAt;
	}
}
