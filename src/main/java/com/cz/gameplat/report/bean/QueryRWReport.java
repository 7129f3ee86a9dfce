/*
 * Carries the filters for a report query as a serializable bean: three account or path strings, an
 * int level, and a begin and end date.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;
import java.util.Date;

public class QueryRWReport implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = 7673986228217991054L;

    private String userAccount;
    private String nextAccount;
    private String userPath;

    /**
     * Primitive int, so an unset level reads as 0.
     */
    private int level;

    private Date beginDate;
    private Date endDate;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPath() {
        return userPath;
    }

    public void setUserPath(String userPath) {
        this.userPath = userPath;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    /**
     * Stores the caller's Date reference, so later changes to that Date object show through the
     * getter; no check is made that it comes before endDate.
     */
    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getNextAccount() {
        return nextAccount;
    }

    public void setNextAccount(String nextAccount) {
        this.nextAccount = nextAccount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
