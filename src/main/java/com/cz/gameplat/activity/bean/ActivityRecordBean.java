/*
 * Carries one activity record's editable fields as a serializable bean with plain getters and
 * setters; bean validation limits the record name, and Spring's formatter parses the two activity
 * dates from text.
 */
package com.cz.gameplat.activity.bean;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * The class holds no logic beyond storing values: every accessor reads or writes its field
 * directly, so nothing here checks that the end time follows the begin time or that the status and
 * level strings are well formed.
 */
public class ActivityRecordBean implements Serializable {

    /**
     * Integer rather than int, so an unset id stays null instead of 0.
     */
    private Integer id;
    /**
     * When the bean is validated, the name fails if it is null or its length is outside 1 to 50,
     * so an empty string is rejected too. The begin and end dates below are bound from text in the
     * pattern yyyy-MM-dd HH:mm:ss, and text in another layout fails to bind.
     */
    @NotNull
    /**活动记录名*/@Size(min = 1, max = 50)
    private String activityRecordName;
    /**活动开始时间*/@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private Date beginDatetime;
    /**活动结束时间*/@DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private Date endDatetime;
    /**图片地址*/
    private String iamgeUrl;
    /**活动说明*/
    private String activityRecordDesc;
    /**活动记录状态*/
    private String activityRecordStatus;
    /**会员等级*/
    private String hyLevel;
    /**活动记录标题*/
    private String activityRecordTitle;
    /**修改时间*/
    private Date updateDatetime;
    /**修改人*/
    private String updater;
    /**代理等级*/
    private String hgLevel;
    /**绑定规则类型*/
    private String activityType;
    /**绑定规则id*/
    private String ruleId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getActivityRecordName() {
        return activityRecordName;
    }

    public void setActivityRecordName(String activityRecordName) {
        this.activityRecordName = activityRecordName;
    }

    public Date getBeginDatetime() {
        return beginDatetime;
    }

    public void setBeginDatetime(Date beginDatetime) {
        this.beginDatetime = beginDatetime;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getIamgeUrl() {
        return iamgeUrl;
    }

    public void setIamgeUrl(String iamgeUrl) {
        this.iamgeUrl = iamgeUrl;
    }

    public String getActivityRecordDesc() {
        return activityRecordDesc;
    }

    public void setActivityRecordDesc(String activityRecordDesc) {
        this.activityRecordDesc = activityRecordDesc;
    }

    public String getActivityRecordStatus() {
        return activityRecordStatus;
    }

    public void setActivityRecordStatus(String activityRecordStatus) {
        this.activityRecordStatus = activityRecordStatus;
    }

    /**
     * ActivityRecordDao filters hy_level with a like match rather than equality, so a query value
     * need not equal the whole stored string.
     */
    public String getHyLevel() {
        return hyLevel;
    }

    public void setHyLevel(String hyLevel) {
        this.hyLevel = hyLevel;
    }

    public String getActivityRecordTitle() {
        return activityRecordTitle;
    }

    public void setActivityRecordTitle(String activityRecordTitle) {
        this.activityRecordTitle = activityRecordTitle;
    }

    public Date getUpdateDatetime() {
        return updateDatetime;
    }

    public void setUpdateDatetime(Date updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public String getHgLevel() {
        return hgLevel;
    }

    public void setHgLevel(String hgLevel) {
        this.hgLevel = hgLevel;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /**
     * The rule id is kept as a String here, while ActivityRecordQueryBean and ActivityRecordDao
     * compare rule_id with a Long.
     */
    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

}
