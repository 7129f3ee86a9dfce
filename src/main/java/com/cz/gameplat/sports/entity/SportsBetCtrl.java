/*
 * Maps one row of the sport_bet_ctrl table as a bean: each getter carries the column name it
 * reads, and the setters only assign fields. The row ties a sport type and game id to a control
 * status and an optional bet limit.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "sport_bet_ctrl")
public class SportsBetCtrl {

	/**
	 * The key and the sport type and game-id fields are primitives, so an unset value reads as 0,
	 * not null.
	 */
	private long id;
	private short sportType;
	private long sportGid;
	private String sportyCtrlStatus;
	/**
	 * Boxed Float, so unlike the primitive fields a row can hold no bet limit at all (null).
	 */
	private Float betLimitMoney;
	/**
	 * Creation and update times are kept as plain strings; this class does no date parsing.
	 */
	private String createAt;
	private String updateAt;

	@Id
	@Column(name = "id")
	public long getId() {
		return id;
	}

	@Column(name = "sportType")
	public short getSportType() {
		return sportType;
	}

	@Column(name = "sportGid")
	public long getSportGid() {
		return sportGid;
	}

	@Column(name = "sportyCtrlStatus")
	public String getSportyCtrlStatus() {
		return sportyCtrlStatus;
	}
	
	@Column(name="betLimitMoney")
	public Float getBetLimitMoney() {
		return betLimitMoney;
	}

	@Column(name = "createAt")
	public String getCreateAt() {
		return createAt;
	}

	@Column(name = "updateAt")
	public String getUpdateAt() {
		return updateAt;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setSportType(short sportType) {
		this.sportType = sportType;
	}

	public void setSportGid(long sportGid) {
		this.sportGid = sportGid;
	}

	public void setSportyCtrlStatus(String sportyCtrlStatus) {
		this.sportyCtrlStatus = sportyCtrlStatus;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}

	public void setBetLimitMoney(Float betLimitMoney) {
		this.betLimitMoney = betLimitMoney;
	}
}
