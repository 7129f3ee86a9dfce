/*
 * Holds one row of the play_com_user table: a user id, a game id and a com id, paired with an odds
 * value and a rebate value. The mapping annotations sit on the getters, with the key on getId, so
 * the setters only assign, and a renamed column needs just the getter's @Column changed.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "play_com_user")
public class PlayComUser implements Serializable {
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 392250648467073138L;
	private Integer id;
	private Integer gameId;
	private Long userId;
	private Double odds;
	private Double rebate;
	private Integer comId;
	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}
	@Column(name = "odds")
	public Double getOdds() {
		return odds;
	}
	@Column(name = "rebate")
	public Double getRebate() {
		return rebate;
	}
	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}
	@Column(name = "com_id")
	public Integer getComId() {
		return comId;
	}
	
	public void setComId(Integer comId) {
		this.comId = comId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
	public void setOdds(Double odds) {
		this.odds = odds;
	}
	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}
	
}
