/*
 * Maps a row of sport_message holding one announcement and its creation time as text.
 */
package com.cz.gameplat.sports.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 体育公告。字段名与采集接口的 JSON 键一致（JSONTransformUtils 按字段名赋值）
 */
@Table(name = "sport_message")
public class SportMessage implements Serializable {

	private Long id;
	private String message;
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private String create_at;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "message")
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Column(name = "create_at")
	public String getCreate_at() {
		return create_at;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}
}
