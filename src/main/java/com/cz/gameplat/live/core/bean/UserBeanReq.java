/*
 * Carries the filters for summing one account's transactions: the account, a numeric transaction
 * type, and a begin and end time kept as text.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;

/**
 * 流水统计条件; the dates are "yyyy-MM-dd HH:mm:ss" text.
 */
public class UserBeanReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    /**
     * Boxed, so the type can be null, and nothing here limits it to known values.
     */
    private Integer tranType;
    /**
     * Unlike the day-only request beans, these include the time of day, so a whole day needs both
     * ends written with their times, such as 00:00:00 to 23:59:59.
     */
    private String beginDate;
    private String endDate;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getTranType() {
        return tranType;
    }

    public void setTranType(Integer tranType) {
        this.tranType = tranType;
    }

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
}
