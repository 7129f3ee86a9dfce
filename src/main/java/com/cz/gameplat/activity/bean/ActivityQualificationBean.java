/*
 * A mutable, serializable holder with no logic. Each setter stores its argument and each getter
 * returns it unchanged, with no checks, so any field may be null and callers must test before use.
 */
package com.cz.gameplat.activity.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 活动资格的查询与审核参数
 */
public class ActivityQualificationBean implements Serializable {

    private Integer id;
    private String userId;
    private Integer activityId;
    private Integer ruleId;
    private String account;
    /**
     * A plain String code, not an enum, so compare it with equals rather than ==.
     */
    private String status;
    private String auditInfo;
    /**活动名称,用于审核后的站内信*/
    private String activityRecordName;
    private Date createDatetime;
    /**
     * beginDate and endDate are set independently, and nothing here checks that one comes before
     * the other.
     */
    private Date beginDate;
    private Date endDate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public String getActivityRecordName() {
        return activityRecordName;
    }

    public void setActivityRecordName(String activityRecordName) {
        this.activityRecordName = activityRecordName;
    }

    /**
     * The Date getters return the stored instance itself, so changing a returned Date also changes
     * this bean.
     */
    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
