/*
 * Query for the general report's member-detail view: report type, sub-type, account, and a start
 * and end time kept as strings. It holds no logic, so the type codes in the field notes are
 * applied only by whatever reads it.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;

/**
 * 综合报表会员明细的查询条件
 */
public class QueryGeneralReportForUserDetail implements Serializable {

    /**sport或cp*/
    private String type;
    /**-1为全部;体育:0为sportType>5,其他为sportType<6;彩票为游戏id*/
    private int subType;
    private String account;
    /**开始时间,至少含yyyy-MM-dd*/
    private String start;
    /**结束时间,至少含yyyy-MM-dd*/
    private String end;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * subType is a primitive int, so an unset value is 0, which per the field note is a real
     * filter rather than the -1 for all.
     */
    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
