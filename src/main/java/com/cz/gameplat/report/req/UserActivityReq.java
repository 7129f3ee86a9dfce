/*
 * Carries the member-activity report filters, an account and a date range, together with two
 * numeric codes that choose the sort field and the sort direction.
 */
package com.cz.gameplat.report.req;

import java.io.Serializable;
import java.util.Date;

/**
 * 会员活跃报表的查询与排序条件
 */
public class UserActivityReq implements Serializable {

    private String account;
    private Date beginDate;
    private Date endDate;
    /**排序字段,见UserActivityOrder*/
    private Integer orderByObj;
    /**排序方向,见OrderType*/
    private Integer orderType;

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

    public Integer getOrderByObj() {
        return orderByObj;
    }

    public void setOrderByObj(Integer orderByObj) {
        this.orderByObj = orderByObj;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }
}
