/*
 * Row of imme_bet_config, mapped by annotations on the getters with id as key. It links an immeId
 * and a gameId to a named group of play codes with a type number, and only holds values.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 即时注单分类包含的玩法
 */
@Table(name = "imme_bet_config")
public class ImmeBetConfig implements Serializable {

	private static final long serialVersionUID = 7662916957611995092L;

	private Integer id;
	private Integer immeId;
	private Integer gameId;
	/**
	 * All codes share one string, so a value with two commas lists three codes, and any reader has
	 * to split it.
	 */
	private String cateCode; // 逗号分隔的玩法代码
	private String name;
	private Integer type;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "imme_id")
	public Integer getImmeId() {
		return immeId;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "cate_code")
	public String getCateCode() {
		return cateCode;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	@Column(name = "type")
	public Integer getType() {
		return type;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setImmeId(Integer immeId) {
		this.immeId = immeId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
