/*
 * Carries the filters for a rebate report (a date range as text, a period name and a user account)
 * as a plain bean whose fields are null until set.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;

/**
 * 真人退水报表查询条件; the dates are "yyyy-MM-dd" text.
 */
public class LiveRebateReportReq implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Like the dates in LiveRebatePeriodReq, these are kept as text, so nothing here parses them
     * or orders begin against end, and a begin after end passes through as given.
     */
    private String beginDate;
    private String endDate;
    private String periodName;
    private String userAccount;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
