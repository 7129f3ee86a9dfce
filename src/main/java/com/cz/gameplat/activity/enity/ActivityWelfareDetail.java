/*
 * A mapped row for one claim record: who claimed, for which activity and rule, how much, from
 * which IP, and its settlement state. The mapping annotations sit on the getters. status and
 * settlementType are string codes defined only by the field comments, and the class holds no
 * logic.
 */
package com.cz.gameplat.activity.enity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户领取明细
 */
@Table(name = "activity_welfare_detail")
public class ActivityWelfareDetail implements Serializable {

	private Integer id;

	private Integer activityId;

	private Integer ruleId;

	private String userId;

	private String account;

	/**
	 * A Double amount, so values such as 0.1 are not exact in binary floating point.
	 */
	private Double money;

	//0:未结算 1:已结算
	private String status;

	//0:即时派送 1:人工结算
	private String settlementType;

	/**
	 * A separate date from createDatetime, each mapped to its own column.
	 */
	private Date settlementCreatetime;

	private Date createDatetime;

	private String type;

	private String prize;

	/**
	 * ActivityWelfareDetailQueryBean has a requestIp field of the same name.
	 */
	private String requestIp;

	private String remark;

	//统计金额
	private Double totalMoney;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "activity_id")
	public Integer getActivityId() {
		return activityId;
	}
	@Column(name = "rule_id")
	public Integer getRuleId() {
		return ruleId;
	}
	@Column(name = "user_id")
	public String getUserId() {
		return userId;
	}
	@Column(name = "account")
	public String getAccount() {
		return account;
	}
	@Column(name = "money")
	public Double getMoney() {
		return money;
	}
	@Column(name = "status")
	public String getStatus() {
		return status;
	}
	@Column(name = "settlement_type")
	public String getSettlementType() {
		return settlementType;
	}
	@Column(name = "settlement_createtime")
	public Date getSettlementCreatetime() {
		return settlementCreatetime;
	}
	@Column(name = "create_datetime")
	public Date getCreateDatetime() {
		return createDatetime;
	}
	@Column(name = "type")
	public String getType() {
		return type;
	}
	@Column(name = "prize")
	public String getPrize() {
		return prize;
	}
	@Column(name = "request_ip")
	public String getRequestIp() {
		return requestIp;
	}
	@Column(name = "remark")
	public String getRemark() {
		return remark;
	}
	public Double getTotalMoney() {
		return totalMoney;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}
	public void setRuleId(Integer ruleId) {
		this.ruleId = ruleId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSettlementType(String settlementType) {
		this.settlementType = settlementType;
	}
	public void setSettlementCreatetime(Date settlementCreatetime) {
		this.settlementCreatetime = settlementCreatetime;
	}
	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setPrize(String prize) {
		this.prize = prize;
	}
	public void setRequestIp(String requestIp) {
		this.requestIp = requestIp;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}
}
