/*
 * Carries the filters and sort choice for the lottery ledger query. The filters are account,
 * upline account and path, and user type, with the date range kept as yyyy-MM-dd text. A sort
 * column and its direction complete the request.
 */
package com.cz.gameplat.report.req;

import java.io.Serializable;

/**
 * 彩票总账的查询与排序条件
 */
public class ReportParam implements Serializable {

    private String account;
    private String superAccount;
    private String superPath;
    private String userType;
    /**yyyy-MM-dd*/
    private String beginDate;
    /**yyyy-MM-dd*/
    private String endDate;
    /**排序字段(列名或别名)*/
    private String orderByField;
    /**asc/desc*/
    private String orderBySort;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSuperAccount() {
        return superAccount;
    }

    public void setSuperAccount(String superAccount) {
        this.superAccount = superAccount;
    }

    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public String getOrderByField() {
        return orderByField;
    }

    public void setOrderByField(String orderByField) {
        this.orderByField = orderByField;
    }

    public String getOrderBySort() {
        return orderBySort;
    }

    public void setOrderBySort(String orderBySort) {
        this.orderBySort = orderBySort;
    }
}
