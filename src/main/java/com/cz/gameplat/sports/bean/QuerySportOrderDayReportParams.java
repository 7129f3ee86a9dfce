/*
 * Holds the sports daily report filters: a date range, one search term with a code naming the
 * field it applies to, and a sort column and direction.
 */
package com.cz.gameplat.sports.bean;

import java.util.Date;

/**
 * 体育日报表查询条件
 */
public class QuerySportOrderDayReportParams {

    private Date start;
    private Date end;
    /**
     * searchName 所对应的字段：0 会员账号，1 大股东，2 股东，3 总代理，4 代理，5 会员ID，6 姓名；其他不过滤
     */
    private int searchType;
    private String searchName;
    private String orderByField;
    // "desc" 或 "asc"
    private String orderBySort;

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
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
