/*
 * Row of dl_rebate_report, mapped by annotations on the getters with id as key. Each row holds one
 * money amount for an account, game and turn, along with a type code, four name columns and a
 * paths string. It keeps both an exact add time and a day string.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 代理返点记录 (历史表 dl_rebate_report_his 列相同)
 */
@Table(name = "dl_rebate_report")
public class DLRebateReport implements Serializable {

	private static final long serialVersionUID = 1554857407854404032L;

	/**
	 * id is an Integer while userId is a Long, so the two keys have different ranges.
	 */
	private Integer id;
	private String account;
	private Integer gameId;
	private String turnNum;
	/**
	 * type is an unchecked Integer code; this class puts no limit on its values.
	 */
	private Integer type;
	private Double money;
	private String remark;
	private String dgdName;
	private String gdName;
	private String zdlName;
	private String dlName;
	/**
	 * paths is stored as one string; nothing in this class parses or checks it.
	 */
	private String paths;
	private Date addTime;
	/**
	 * Held as text, so day filters compare strings; the fixed yyyy-MM-dd width keeps that order
	 * the same as calendar order.
	 */
	private String statTime; // yyyy-MM-dd
	/**
	 * userId sits beside account, and nothing here keeps the two in step.
	 */
	private Long userId;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "turn_num")
	public String getTurnNum() {
		return turnNum;
	}

	@Column(name = "type")
	public Integer getType() {
		return type;
	}

	@Column(name = "money")
	public Double getMoney() {
		return money;
	}

	@Column(name = "remark")
	public String getRemark() {
		return remark;
	}

	@Column(name = "dgd_name")
	public String getDgdName() {
		return dgdName;
	}

	@Column(name = "gd_name")
	public String getGdName() {
		return gdName;
	}

	@Column(name = "zdl_name")
	public String getZdlName() {
		return zdlName;
	}

	@Column(name = "dl_name")
	public String getDlName() {
		return dlName;
	}

	@Column(name = "paths")
	public String getPaths() {
		return paths;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	@Column(name = "stat_time")
	public String getStatTime() {
		return statTime;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setDgdName(String dgdName) {
		this.dgdName = dgdName;
	}

	public void setGdName(String gdName) {
		this.gdName = gdName;
	}

	public void setZdlName(String zdlName) {
		this.zdlName = zdlName;
	}

	public void setDlName(String dlName) {
		this.dlName = dlName;
	}

	public void setPaths(String paths) {
		this.paths = paths;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setStatTime(String statTime) {
		this.statTime = statTime;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
