/*
 * Carries the filter values of an administrator search; all fields are wrapper or reference types,
 * so an unset criterion stays null instead of defaulting to 0 or empty.
 */
package com.cz.gameplat.sys.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 管理员查询条件
 */
public class AdminReq implements Serializable {
    private static final long serialVersionUID = 3915447014780339702L;

    /**
     * state is an Integer like Admin.state, so the two can be compared directly.
     */
    private Integer state;
    private String type;
    private String account;
    /**
     * beginDate and endDate form a range; nothing here checks that beginDate comes first.
     */
    private Date beginDate;
    private Date endDate;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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
