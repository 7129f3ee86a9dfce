/*
 * Row of game_time holding one turn's betting window for a game, keyed by id with mappings on the
 * getters. The start and end times stay strings because they come in the two forms the class
 * comment gives. Those forms differ in length, 8 characters against 19, so a reader has to tell
 * them apart before parsing.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 彩种每期的投注时间
 * start_time/end_time 为 "HH:mm:ss" (按天循环, cross_day 见 CrossDayTypes) 或 "yyyy-MM-dd HH:mm:ss" (指定日期的一期)
 */
@Table(name = "game_time")
public class GameTime implements Serializable {

	private static final long serialVersionUID = 5537729178159854486L;

	private Integer id;
	private Integer gameId;
	private String turnNum; // 期数(当天序号)或期号
	private String startTime; // 开始投注时间
	private String endTime; // 封盘时间
	/**
	 * code repeats the game code next to gameId; nothing here keeps the two in agreement.
	 */
	private String code; // 游戏代码
	/**
	 * Integer code; nothing in this class checks it against the time form in use.
	 */
	private Integer crossDay; // 跨天类型

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "turn_num")
	public String getTurnNum() {
		return turnNum;
	}

	@Column(name = "start_time")
	public String getStartTime() {
		return startTime;
	}

	@Column(name = "end_time")
	public String getEndTime() {
		return endTime;
	}

	@Column(name = "code")
	public String getCode() {
		return code;
	}

	@Column(name = "cross_day")
	public Integer getCrossDay() {
		return crossDay;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCrossDay(Integer crossDay) {
		this.crossDay = crossDay;
	}

}
