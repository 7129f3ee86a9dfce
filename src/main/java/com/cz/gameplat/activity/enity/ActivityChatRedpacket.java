/*
 * A mapped row of a chat-room red packet. The javax.persistence annotations sit on the getters,
 * not on the fields, so renaming or removing a getter drops its column mapping. The class only
 * stores values and computes nothing.
 */
package com.cz.gameplat.activity.enity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 聊天室红包发放记录
 */
@Table(name = "activity_chat_redpacket")
public class ActivityChatRedpacket implements Serializable {

	private Integer id;

	private Integer activityId;

	//生成该红包的配置id
	private Integer roomRedpacketId;

	private Integer roomId;

	private String redpacketName;

	/**
	 * count pairs with consumeCount, as totalMoney does with consumeMoney; this class enforces no
	 * bound between the two fields of either pair.
	 */
	private Integer count;

	private Integer consumeCount;

	/**
	 * Amounts are held as Double, in binary floating point, so a value such as 0.1 is not exact
	 * and sums can drift by small amounts.
	 */
	private Double totalMoney;

	private Double consumeMoney;

	/**
	 * An absolute Date, unlike ActivityChatRedpacketConfig.deadTime, which is a count of minutes.
	 */
	private Date deadTime;

	private Date createDatetime;

	private String creater;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "activity_id")
	public Integer getActivityId() {
		return activityId;
	}
	@Column(name = "room_redpacket_id")
	public Integer getRoomRedpacketId() {
		return roomRedpacketId;
	}
	@Column(name = "room_id")
	public Integer getRoomId() {
		return roomId;
	}
	@Column(name = "redpacket_name")
	public String getRedpacketName() {
		return redpacketName;
	}
	@Column(name = "count")
	public Integer getCount() {
		return count;
	}
	@Column(name = "consume_count")
	public Integer getConsumeCount() {
		return consumeCount;
	}
	@Column(name = "total_money")
	public Double getTotalMoney() {
		return totalMoney;
	}
	@Column(name = "consume_money")
	public Double getConsumeMoney() {
		return consumeMoney;
	}
	@Column(name = "dead_time")
	public Date getDeadTime() {
		return deadTime;
	}
	@Column(name = "create_datetime")
	public Date getCreateDatetime() {
		return createDatetime;
	}
	@Column(name = "creater")
	public String getCreater() {
		return creater;
	}

	/**
	 * The setters carry no annotations; the mapping lives only on the getters above.
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}
	public void setRoomRedpacketId(Integer roomRedpacketId) {
		this.roomRedpacketId = roomRedpacketId;
	}
	public void setRoomId(Integer roomId) {
		this.roomId = roomId;
	}
	public void setRedpacketName(String redpacketName) {
		this.redpacketName = redpacketName;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public void setConsumeCount(Integer consumeCount) {
		this.consumeCount = consumeCount;
	}
	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public void setConsumeMoney(Double consumeMoney) {
		this.consumeMoney = consumeMoney;
	}
	public void setDeadTime(Date deadTime) {
		this.deadTime = deadTime;
	}
	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
}
