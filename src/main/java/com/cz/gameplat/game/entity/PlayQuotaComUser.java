/*
 * Holds one row of play_quota_com_user: the same three money columns that PlayQuotaCom maps (min,
 * max and max per turn), tied to a user id and a quota id as well as a game id. Unlike
 * PlayQuotaCom it has no play name. Annotations sit on the getters, with getId as the key, and the
 * setters only assign.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "play_quota_com_user")
public class PlayQuotaComUser implements Serializable {
	private static final long serialVersionUID = 5994574969496458197L;
	private Integer id;
	private Integer gameId;
	private Double minMoney;
	private Double maxMoney;
	private Double maxTurnMoney;
	/**
	 * userId is a Long, the same type PlayComUser uses for its user id, so values copy between the
	 * two without conversion.
	 */
	private Long userId;
	/**
	 * quotaId is a plain Integer with no declared relation in this class. Any link to another row
	 * holds only as far as the code that sets this value keeps it.
	 */
	private Integer quotaId;
	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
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
	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}
	@Column(name = "quota_id")
	public Integer getQuotaId() {
		return quotaId;
	}
	
	public void setQuotaId(Integer quotaId) {
		this.quotaId = quotaId;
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
	
	public void setMinMoney(Double minMoney) {
		this.minMoney = minMoney;
	}
	public void setMaxMoney(Double maxMoney) {
		this.maxMoney = maxMoney;
	}
	public void setMaxTurnMoney(Double maxTurnMoney) {
		this.maxTurnMoney = maxTurnMoney;
	}
	@Override
	public String toString() {
		return "PlayQuotaComUser [id=" + id + ", gameId=" + gameId + ", minMoney=" + minMoney + ", maxMoney="
				+ maxMoney + ", maxTurnMoney=" + maxTurnMoney + ", userId=" + userId + ", quotaId=" + quotaId + "]";
	}
	
	
}
