/*
 * Holds the user-center order query: a start time, an end time and a settlement status filter.
 */
package com.cz.gameplat.sports.bean;

import java.util.Date;

/**
 * 用户中心注单查询条件
 */
public class QueryOrderForUserCenterParam {

    private Date start;
    private Date end;
    // 0 = 未结算，1 = 已结算，其他 = 全部
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
