/*
 * Serializable query filter for the user daily report: a grouping code, account, superPath and a
 * date range, all stored without validation.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户日报统计的查询条件
 */
public class UserDayReportReq implements Serializable {

    /**分组方式,见UserDayReportGroup*/
    private Integer goup;
    private String account;
    private String superPath;
    /**
     * The dates are kept as the caller's objects, with no check that beginDate precedes endDate.
     */
    private Date beginDate;
    private Date endDate;

    /**
     * goup is a boxed Integer that is null when unset, so a grouping must be chosen before the
     * value is unboxed.
     */
    public Integer getGoup() {
        return goup;
    }

    public void setGoup(Integer goup) {
        this.goup = goup;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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
