/*
 * Row of the lottery table recording one draw of a game, keyed by a Long id with mappings on the
 * getters. Settlement state and collection-check state sit in two separate columns, so either can
 * change without the other. PlayLmclBean reads turnNum from a Lottery when it records a draw
 * result.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 开奖记录
 */
@Table(name = "lottery")
public class Lottery implements Serializable {

	private static final long serialVersionUID = 2693450560725015143L;

	private Long id;
	private Integer gameId;
	/**
	 * turnNum and turn are both kept as strings, and nothing here derives one from the other.
	 */
	private String turnNum; // 期号
	private String turn; // 当天期数
	private String openNum; // 开奖号码
	private Date openTime; // 开奖时间
	private Integer status; // 结算状态 LotteryStatus
	private Integer collectStatus; // 采集校验状态 CollectStatus
	/**
	 * remark is free text with no length check here.
	 */
	private String remark;
	private Date addTime;
	/**
	 * addTime and updateTime are plain Dates that callers set; nothing in this class stamps them.
	 */
	private Date updateTime;

	@Id
	@Column(name = "id")
	public Long getId() {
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

	@Column(name = "turn")
	public String getTurn() {
		return turn;
	}

	@Column(name = "open_num")
	public String getOpenNum() {
		return openNum;
	}

	@Column(name = "open_time")
	public Date getOpenTime() {
		return openTime;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	@Column(name = "collect_status")
	public Integer getCollectStatus() {
		return collectStatus;
	}

	@Column(name = "remark")
	public String getRemark() {
		return remark;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setTurn(String turn) {
		this.turn = turn;
	}

	public void setOpenNum(String openNum) {
		this.openNum = openNum;
	}

	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setCollectStatus(Integer collectStatus) {
		this.collectStatus = collectStatus;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

}
