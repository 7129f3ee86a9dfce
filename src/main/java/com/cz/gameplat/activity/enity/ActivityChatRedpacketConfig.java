/*
 * A mapped row for a chat-room red packet schedule, with the javax.persistence annotations on the
 * getters only. It stores the run's settings: per-packet share count, total and sent counts,
 * money, start time, interval and lifetime. Nothing here advances currentCount or compares it with
 * totalCount.
 */
package com.cz.gameplat.activity.enity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 聊天室红包发放配置
 */
@Table(name = "activity_chat_redpacket_config")
public class ActivityChatRedpacketConfig implements Serializable {

	private Integer id;

	private Integer activityId;

	private String redpacketName;

	//0:停止 1:正常 2:删除
	private String state;

	private Integer roomId;

	//每个红包的个数
	private Integer count;

	//总共发多少个红包
	private Integer totalCount;

	//已发多少个红包
	private Integer currentCount;

	/**
	 * A Double amount, so it carries binary floating-point rounding like the other money fields.
	 */
	private Double totalMoney;

	private Date beginDatetime;

	//发红包间隔(分钟)
	private Integer intervalConfig;

	//红包失效时间(分钟),0为一年
	private Integer deadTime;

	private String creater;

	private Date createDatetime;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "activity_id")
	public Integer getActivityId() {
		return activityId;
	}
	@Column(name = "redpacket_name")
	public String getRedpacketName() {
		return redpacketName;
	}
	/**
	 * state is a String code, so check it with equals. Here "1" means normal, while ActivityStatus
	 * uses "0" for normal, so the two code sets must not be mixed.
	 */
	@Column(name = "state")
	public String getState() {
		return state;
	}
	@Column(name = "room_id")
	public Integer getRoomId() {
		return roomId;
	}
	@Column(name = "count")
	public Integer getCount() {
		return count;
	}
	/**
	 * totalCount and currentCount are Integers that are null until set, so comparing them needs a
	 * null check before unboxing.
	 */
	@Column(name = "total_count")
	public Integer getTotalCount() {
		return totalCount;
	}
	@Column(name = "current_count")
	public Integer getCurrentCount() {
		return currentCount;
	}
	@Column(name = "total_money")
	public Double getTotalMoney() {
		return totalMoney;
	}
	@Column(name = "begin_datetime")
	public Date getBeginDatetime() {
		return beginDatetime;
	}
	/**
	 * An interval of 30 means 30 minutes between packets. A null value unboxes to
	 * NullPointerException wherever it is read as an int.
	 */
	@Column(name = "interval_config")
	public Integer getIntervalConfig() {
		return intervalConfig;
	}
	/**
	 * A minute count stored as an Integer, not a Date as in ActivityChatRedpacket.deadTime. Its 0
	 * case has to be handled wherever the minutes become an expiry time.
	 */
	@Column(name = "dead_time")
	public Integer getDeadTime() {
		return deadTime;
	}
	@Column(name = "creater")
	public String getCreater() {
		return creater;
	}
	@Column(name = "create_datetime")
	public Date getCreateDatetime() {
		return createDatetime;
	}

	/**
	 * The setters carry no annotations; the column mapping lives only on the getters above.
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}
	public void setRedpacketName(String redpacketName) {
		this.redpacketName = redpacketName;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setRoomId(Integer roomId) {
		this.roomId = roomId;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	public void setCurrentCount(Integer currentCount) {
		this.currentCount = currentCount;
	}
	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public void setBeginDatetime(Date beginDatetime) {
		this.beginDatetime = beginDatetime;
	}
	public void setIntervalConfig(Integer intervalConfig) {
		this.intervalConfig = intervalConfig;
	}
	public void setDeadTime(Integer deadTime) {
		this.deadTime = deadTime;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}
}
