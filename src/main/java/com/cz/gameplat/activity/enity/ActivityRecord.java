/*
 * Maps one row of activity_record, a promotional activity, with @Column names on the getters and
 * id marked as the key. Other code reads it through these columns: the welfare detail queries join
 * on id and return activity_record_name, and the rule lookup reads rule_id for a given id.
 */
package com.cz.gameplat.activity.enity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 类描述：优惠活动
 * 
 * 
 */
@Table(name = "activity_record")
public class ActivityRecord implements Serializable {
	/**
	 * Key of the record; activity_welfare_detail.activity_id and the rule lookup's subquery both
	 * match against it.
	 */
	private Integer id;
	
	private String activityRecordName;
	
	private Date beginDatetime ;

	private Date endDatetime ;
	
	private Date createDatetime ;
	
	private String creater ;
	
	private String iamgeUrl;
	
	private String activityRecordDesc;
	
	private String activityRecordStatus ;
	
	private String hyLevel;
	
	private String activityRecordTitle;
	
	private Date updateDatetime ;
	
	private String updater ;
	
	private String hgLevel; 

	private String activityType;
	
	/**
	 * The rule ids are stored as one ;-separated text value. ActivityRuleDao.getActivityRuleByActivityId
	 * finds the matching rules by looking for each rule's id among its entries with FIND_IN_SET.
	 */
	private String ruleId ;
	
	/**
	 * Mapping annotations sit on the getters rather than on the fields, so a getter that is
	 * renamed or removed takes its column mapping with it.
	 */
	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}
	/**
	 * The welfare detail list returns this column under the alias activityRecordName.
	 */
	@Column(name = "activity_record_name")
	public String getActivityRecordName() {
		return activityRecordName;
	}
	@Column(name = "begin_datetime")
	public Date getBeginDatetime() {
		return beginDatetime;
	}
	@Column(name = "end_datetime")
	public Date getEndDatetime() {
		return endDatetime;
	}
	@Column(name = "create_datetime")
	public Date getCreateDatetime() {
		return createDatetime;
	}
	@Column(name = "creater")
	public String getCreater() {
		return creater;
	}
	@Column(name = "iamge_url")
	public String getIamgeUrl() {
		return iamgeUrl;
	}
	@Column(name = "activity_record_desc")
	public String getActivityRecordDesc() {
		return activityRecordDesc;
	}
	@Column(name = "activity_record_status")
	public String getActivityRecordStatus() {
		return activityRecordStatus;
	}
	@Column(name = "hy_level")
	public String getHyLevel() {
		return hyLevel;
	}
	@Column(name = "activity_record_title")
	public String getActivityRecordTitle() {
		return activityRecordTitle;
	}
	@Column(name = "update_datetime")
	public Date getUpdateDatetime() {
		return updateDatetime;
	}
	@Column(name = "updater")
	public String getUpdater() {
		return updater;
	}
	@Column(name = "hg_level")
	public String getHgLevel() {
		return hgLevel;
	}
	@Column(name = "activity_type")
	public String getActivityType() {
		return activityType;
	}
	/**
	 * An entry matches a rule only when its text equals that rule's id: "1;2;5" becomes "1,2,5"
	 * and matches rules 1, 2 and 5, while "1; 2" matches only rule 1, because the space stays part
	 * of the second entry.
	 */
	@Column(name = "rule_id")
	public String getRuleId() {
		return ruleId;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	public void setActivityRecordName(String activityRecordName) {
		this.activityRecordName = activityRecordName;
	}
	public void setBeginDatetime(Date beginDatetime) {
		this.beginDatetime = beginDatetime;
	}
	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}
	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public void setIamgeUrl(String iamgeUrl) {
		this.iamgeUrl = iamgeUrl;
	}
	public void setActivityRecordDesc(String activityRecordDesc) {
		this.activityRecordDesc = activityRecordDesc;
	}
	/**
	 * The parameter is named status, but it sets activityRecordStatus, the property mapped to
	 * activity_record_status.
	 */
	public void setActivityRecordStatus(String status) {
		this.activityRecordStatus = status;
	}
	public void setHyLevel(String hyLevel) {
		this.hyLevel = hyLevel;
	}
	public void setActivityRecordTitle(String activityRecordTitle) {
		this.activityRecordTitle = activityRecordTitle;
	}
	public void setUpdateDatetime(Date updateDatetime) {
		this.updateDatetime = updateDatetime;
	}
	public void setUpdater(String updater) {
		this.updater = updater;
	}
	public void setHgLevel(String hgLevel) {
		this.hgLevel = hgLevel;
	}
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	
	
	
}
