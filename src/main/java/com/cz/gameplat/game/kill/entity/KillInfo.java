/*
 * Maps one kill-rate setting onto game_kill, keyed by game_id, with annotations on the getters
 * naming each column.
 */
package com.cz.gameplat.game.kill.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 极速彩杀率配置
 */
@Table(name = "game_kill")
public class KillInfo implements Serializable {

	private static final long serialVersionUID = 8151323486855453415L;

	/**
	 * This is the single-column key, so each game has at most one row here.
	 */
	private Integer gameId;
	private String code;
	private Integer killCount; // 每次杀号生成的候选开奖数
	private Integer openCount; // 统计周期(期数)
	/**
	 * Read together with openCount: following the field comments, rate 2 with openCount 10 means 2
	 * kill turns in each 10-turn period. No check here keeps rate within openCount.
	 */
	private Integer rate; // 每个统计周期内杀号的期数
	private Date addTime;
	/**
	 * addTime and updateTime are plain values that nothing in this class sets automatically.
	 */
	private Date updateTime;

	@Id
	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "code")
	public String getCode() {
		return code;
	}

	@Column(name = "kill_count")
	public Integer getKillCount() {
		return killCount;
	}

	@Column(name = "open_count")
	public Integer getOpenCount() {
		return openCount;
	}

	@Column(name = "rate")
	public Integer getRate() {
		return rate;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setKillCount(Integer killCount) {
		this.killCount = killCount;
	}

	public void setOpenCount(Integer openCount) {
		this.openCount = openCount;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
