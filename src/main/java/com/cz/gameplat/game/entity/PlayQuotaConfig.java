/*
 * Holds one row of play_quota_config, which adds a play id to the game id, user id and quota id.
 * It carries a per-bet minimum, a per-bet maximum and a per-turn maximum in money, as the comments
 * beside those fields give them. getId carries the key annotation, and every other getter names
 * its own column. toString lists all eight fields for logging.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "play_quota_config")
public class PlayQuotaConfig implements Serializable {
	private static final long serialVersionUID = -3463286975680618362L;
	private Integer id;//序号
	private Integer gameId;//彩种ID
	private Integer playId;//玩法Id
	/**
	 * userId is an Integer here, so it holds values only up to 2147483647, while PlayComUser and
	 * PlayQuotaComUser keep user ids as Long; moving a value between them needs a range check.
	 */
	private Integer userId;
	/**
	 * These limits are binary doubles, so an amount such as 0.1 is not stored exactly, and
	 * comparing a bet against a limit carries that rounding.
	 */
	private Double minMoney;//单注最小
	private Double maxMoney;//单注最大
	private Double maxTurnMoney;//单期最大
	private Integer quotaId ;
	
	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "play_id")
	public Integer getPlayId() {
		return playId;
	}
	@Column(name = "user_id")
	public Integer getUserId() {
		return userId;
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
	@Column(name = "quota_id")
	public Integer getQuotaId() {
		return quotaId;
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
	
	public void setQuotaId(Integer quotaId) {
		this.quotaId = quotaId;
	}
	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setPlayId(Integer playId) {
		this.playId = playId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		return "PlayQuotaConfig [id=" + id + ", gameId=" + gameId + ", playId=" + playId + ", userId=" + userId
				+ ", minMoney=" + minMoney + ", maxMoney=" + maxMoney + ", maxTurnMoney=" + maxTurnMoney + ", quotaId="
				+ quotaId + "]";
	}
	
	
	
	
}
