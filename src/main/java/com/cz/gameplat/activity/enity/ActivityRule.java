/*
 * Maps one row of activity_rule, with column names on the getters and id as the key;
 * ActivityRuleDao pages these rows and also picks out the ones listed in an activity record's
 * rule_id.
 */
package com.cz.gameplat.activity.enity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "activity_rule")
public class ActivityRule implements Serializable{
	
	/**
	 * Compared as text with each entry of the activity record's rule_id, so rule 12 matches the
	 * entry 12 but not 1 or 123.
	 */
	private Integer id;
	
	//时间范围
	private String cycle;
	
	//指标类型
	private String  pointerType;
	
	private Date createDatetime;
	
	private String creater;
	//方块
	private String block;
	
	//次数
	private Integer count;
			
	//状态
	private String activityRuleStatus;
	
	//标题
	private String activityRuleTitle;
	
	private String gameType;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	@Column(name = "cycle")
	public String getCycle() {
		return cycle;
	}
	@Column(name = "pointer_type")
	public String getPointerType() {
		return pointerType;
	}
	@Column(name = "create_datetime")
	public Date getCreateDatetime() {
		return createDatetime;
	}
	@Column(name = "creater")
	public String getCreater() {
		return creater;
	}
	@Column(name = "block")
	public String getBlock() {
		return block;
	}
	/**
	 * Boxed, so a row with a NULL count leaves it null rather than zero.
	 */
	@Column(name = "count")
	public Integer getCount() {
		return count;
	}
	/**
	 * The rule list filters on this column by exact match when a status is given.
	 */
	@Column(name = "activity_rule_status")
	public String getActivityRuleStatus() {
		return activityRuleStatus;
	}
	/**
	 * Searched with LIKE through the query bean's ruleName.
	 */
	@Column(name = "activity_rule_title")
	public String getActivityRuleTitle() {
		return activityRuleTitle;
	}
	@Column(name = "game_type")
	public String getGameType() {
		return gameType;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public void setPointerType(String pointerType) {
		this.pointerType = pointerType;
	}
	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public void setBlock(String block) {
		this.block = block;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public void setActivityRuleStatus(String activityRuleStatus) {
		this.activityRuleStatus = activityRuleStatus;
	}
	public void setActivityRuleTitle(String activityRuleTitle) {
		this.activityRuleTitle = activityRuleTitle;
	}
	public void setGameType(String gameType) {
		this.gameType = gameType;
	}
	
}
