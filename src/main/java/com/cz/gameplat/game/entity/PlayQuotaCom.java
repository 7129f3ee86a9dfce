/*
 * Holds one row of play_quota_com: a game id and a play name, with a minimum, a maximum and a
 * per-turn maximum money amount. Mapping annotations sit on the getters, with getId as the key.
 * toString prints every field in declaration order for logging.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "play_quota_com")
public class PlayQuotaCom implements Serializable {
	private static final long serialVersionUID = -1288105916235621915L;
	private Integer id;
	private Integer gameId;
	private String playName;
	/**
	 * The three limits are boxed Doubles, so an unset limit reads as null, and unboxing it into a
	 * double throws NullPointerException.
	 */
	private Double minMoney;
	private Double maxMoney;
	private Double maxTurnMoney;
	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}
	@Column(name = "play_name")
	public String getPlayName() {
		return playName;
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
	
	public void setId(Integer id) {
		this.id = id;
	}
	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
	public void setPlayName(String playName) {
		this.playName = playName;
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
	/**
	 * Reads the fields directly, so a null value prints as the text "null".
	 */
	@Override
	public String toString() {
		return "PlayQuotaCom [id=" + id + ", gameId=" + gameId + ", playName=" + playName + ", minMoney=" + minMoney
				+ ", maxMoney=" + maxMoney + ", maxTurnMoney=" + maxTurnMoney + "]";
	}
	
	
}
