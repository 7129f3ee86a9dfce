/*
 * Collects the filters for a day-report query: a date range plus one search term whose target
 * column is picked by searchType. Nothing here checks that searchType lies in 0 to 6 or that
 * searchName is non-empty.
 */
package com.cz.gameplat.esports.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 电竞日报表查询条件. searchType picks the column searchName is compared with: 0 account,
 * 1-4 the agent levels dgd/gd/zdl/dl, 5 user id, 6 full name.
 */
public class EsportsOrderDayReportParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date start;
    private Date end;
    /**
     * Primitive int, so a request that never sets it gets 0 and searches by account.
     */
    private int searchType;
    private String searchName;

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
}
