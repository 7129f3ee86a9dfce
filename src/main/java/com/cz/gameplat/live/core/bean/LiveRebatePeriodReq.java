/*
 * Carries the filters for listing rebate periods (a date range as text, a period name and a
 * numeric status) as a plain bean whose fields are null until set.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;

/**
 * 真人退水期数查询条件; the dates are "yyyy-MM-dd" text.
 */
public class LiveRebatePeriodReq implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The dates stay strings, so nothing here parses them or checks their range, and a malformed
     * value passes through unchanged.
     */
    private String beginDate;
    private String endDate;
    private String name;
    private Integer status;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
