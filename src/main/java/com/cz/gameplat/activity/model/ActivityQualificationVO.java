/*
 * A holder for one qualification plus its activity's name and title. It copies most
 * ActivityQualification columns but leaves out activityId, userId and expand. It carries no
 * mapping annotations.
 */
package com.cz.gameplat.activity.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 活动资格及所属活动的名称和标题
 */
public class ActivityQualificationVO implements Serializable {

    private Integer id;
    private String account;
    /**
     * activityRecordName and activityRecordTitle come from the activity, not from the
     * qualification row, so they stay null unless the caller fills them.
     */
    private String activityRecordName;
    private String activityRecordTitle;
    /**
     * A string code in the same form as ActivityQualification.status.
     */
    private String status;
    private String auditAccount;
    private String auditInfo;
    /**
     * The Date getters return the stored instance, so changing a returned Date changes this
     * object.
     */
    private Date auditDate;
    private Date createDatetime;
    private Date useCreatetime;
    /**
     * The remaining count, as on ActivityQualification.count; as an Integer it is null when not
     * set.
     */
    private Integer count;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getActivityRecordName() {
        return activityRecordName;
    }

    public void setActivityRecordName(String activityRecordName) {
        this.activityRecordName = activityRecordName;
    }

    public String getActivityRecordTitle() {
        return activityRecordTitle;
    }

    public void setActivityRecordTitle(String activityRecordTitle) {
        this.activityRecordTitle = activityRecordTitle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuditAccount() {
        return auditAccount;
    }

    public void setAuditAccount(String auditAccount) {
        this.auditAccount = auditAccount;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public Date getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(Date auditDate) {
        this.auditDate = auditDate;
    }

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Date getUseCreatetime() {
        return useCreatetime;
    }

    public void setUseCreatetime(Date useCreatetime) {
        this.useCreatetime = useCreatetime;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
