/*
 * Row of play_user_rebate holding one user's rebate and stake limits for a single play code in one
 * game, keyed by id with mappings on the getters. Its rebate, minMoney, maxMoney and maxTurnMoney
 * match the fields of the same names on Play, here narrowed to a userId.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 会员个人玩法返点与限额
 */
@Table(name = "play_user_rebate")
public class PalyUserRebate implements Serializable {

	private static final long serialVersionUID = 863606543786344529L;

	private Integer id;
	private Long userId;
	private Integer gameId;
	/**
	 * Carries a play code as text; nothing here checks that the code exists for gameId.
	 */
	private String cateCode;
	private Double rebate;
	/**
	 * The limits are Double wrappers, so unset values are null, and nothing here keeps minMoney at
	 * or below maxMoney.
	 */
	private Double minMoney;
	private Double maxMoney;
	private Double maxTurnMoney;
	/**
	 * name is stored with the row; nothing here reads it from any other table.
	 */
	private String name;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "cate_code")
	public String getCateCode() {
		return cateCode;
	}

	@Column(name = "rebate")
	public Double getRebate() {
		return rebate;
	}

	@Column(name = "min_money")
	public Double getMinMoney() {
		return minMoney;
	}

	@Column(name = "max_money")
	public Double getMaxMoney() {
		return maxMoney;
	}

	@Column(name = "max_turn_money")
	public Double getMaxTurnMoney() {
		return maxTurnMoney;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	public void setMinMoney(Double minMoney) {
		this.minMoney = minMoney;
	}

	public void setMaxMoney(Double maxMoney) {
		this.maxMoney = maxMoney;
	}

	public void setMaxTurnMoney(Double maxTurnMoney) {
		this.maxTurnMoney = maxTurnMoney;
	}

	public void setName(String name) {
		this.name = name;
	}

}
