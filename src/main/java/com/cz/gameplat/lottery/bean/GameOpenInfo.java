/*
 * Carries the state of one draw of a game: the current turn number, its start and end times, the
 * result, a status code, the server time, a countdown, the next open time, the turn to be opened
 * and a stat date. It is a serializable mutable bean with no logic beyond toString.
 */
package com.cz.gameplat.lottery.bean;

import java.io.Serializable;
import java.util.Date;

/**获取开奖结果实体类
 *
 */
public class GameOpenInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1914911298853374363L;
	//截止时间
	private Date endTime;
	//当前期号
	private String turnNum;
	//游戏ID
	private Integer gameId;
	//当前期开始时间
	private Date startTime;
	//开奖结果
	private String openNum;
	//当前开奖状态：0 待开奖  1 已开奖  2无此期
	private Integer status;
	//服务器系统时间
	private Long serverTime;
	//下一期封盘倒计时
	private Long closeTime =(long) -1;
	//下一期开奖倒计时
	private Date openTime;

	/**
	 * 需要开的期号
	 */
	private String turn;

	//统计日期
	private String statDate;
	public String getTurnNum() {
		return turnNum;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public String getOpenNum() {
		return openNum;
	}

	public void setOpenNum(String openNum) {
		this.openNum = openNum;
	}

	/**
	 * An Integer, so it is null until set; the codes listed on the field are 0, 1 and 2.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Unlike the other time fields this is a Long, not a Date.
	 */
	public Long getServerTime() {
		return serverTime;
	}

	public void setServerTime(Long serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * Despite the countdown wording on the field, openTime holds a Date, which is a point in time,
	 * not a remaining duration.
	 */
	public Date getOpenTime() {
		return openTime;
	}

	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}

	/**
	 * closeTime starts at -1 rather than null, so this returns -1 until it is set; passing null to
	 * the setter makes it return null.
	 */
	public Long getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Long closeTime) {
		this.closeTime = closeTime;
	}

	public String getTurn() {
		return turn;
	}

	public void setTurn(String turn) {
		this.turn = turn;
	}

	public String getStatDate() {
		return statDate;
	}

	public void setStatDate(String statDate) {
		this.statDate = statDate;
	}

	/**
	 * Includes every field; the Date values print through Date.toString in the JVM's default time
	 * zone.
	 */
	@Override
	public String toString() {
		return "GameOpenInfo [endTime=" + endTime + ", turnNum=" + turnNum + ", gameId=" + gameId + ", startTime="
				+ startTime + ", openNum=" + openNum + ", status=" + status + ", serverTime=" + serverTime
				+ ", closeTime=" + closeTime + ", openTime=" + openTime + ", turn=" + turn + ", statDate=" + statDate
				+ "]";
	}


}
