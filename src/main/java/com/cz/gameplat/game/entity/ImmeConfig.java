/*
 * Row of imme_config, mapped by annotations on the getters with id as key: a named entry for a
 * game carrying superId, sort and isPlay numbers. It only holds values, so nulls and ranges are
 * left to the table and the callers.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 即时注单分类
 */
@Table(name = "imme_config")
public class ImmeConfig implements Serializable {

	private static final long serialVersionUID = 513493950689126027L;

	private Integer id;
	private Integer gameId;
	/**
	 * superId is kept as a bare Integer; nothing here checks that it names an existing row.
	 */
	private Integer superId;
	private String name;
	private Integer sort;
	private Integer isPlay;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "super_id")
	public Integer getSuperId() {
		return superId;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	@Column(name = "sort")
	public Integer getSort() {
		return sort;
	}

	@Column(name = "is_play")
	public Integer getIsPlay() {
		return isPlay;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setSuperId(Integer superId) {
		this.superId = superId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setIsPlay(Integer isPlay) {
		this.isPlay = isPlay;
	}

}
