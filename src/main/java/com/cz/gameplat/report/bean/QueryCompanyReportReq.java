/*
 * Serializable query filter holding an account, a user id, a superPath and a date range. It has no
 * logic, so null or blank filters mean only what the query that reads them makes of them.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 公司、团队及个人报表的查询条件
 */
public class QueryCompanyReportReq implements Serializable {

    private String account;
    private Long userId;
    private String superPath;
    /**
     * beginDate and endDate are independent Date references stored as given; nothing checks that
     * begin precedes end, and nothing copies the Dates.
     */
    private Date beginDate;
    private Date endDate;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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
