/*
 * A serializable holder of filter values with pass-through getters and setters. The bean applies
 * no filtering itself, and every field stays null until it is set.
 */
package com.cz.gameplat.activity.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 领取明细的查询条件,为空的条件不参与查询
 */
public class ActivityWelfareDetailQueryBean implements Serializable {

    /**
     * Any field may be left null; the bean itself gives no default or fallback for a missing
     * value.
     */
    private Integer activityId;
    private String userId;
    private Integer ruleId;
    private String account;
    /**
     * startDate and endDate bound a date range. Neither is required, and no order between them is
     * checked here.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Stored as the raw string given, with no format check.
     */
    private String requestIp;

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }
}
