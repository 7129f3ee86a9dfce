/*
 * Serializable filter for the daily report: user id, account, superPath and a begin and end date.
 * Every field is nullable and unchecked, and the getters hand back exactly what was set.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 日结报表的查询条件
 */
public class QueryDayReportReq implements Serializable {

    private Long userId;
    private String userAccount;
    private String superPath;
    /**
     * The two dates are kept as the caller's Date objects with no ordering check, so a begin after
     * the end is accepted here.
     */
    private Date beginDate;
    private Date endDate;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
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
