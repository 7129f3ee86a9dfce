/*
 * Carries the criteria for a match-list query: a query type and an optional date window, with no
 * validation. Either bound may be null, and nothing stops the start from falling after the end.
 */
package com.cz.gameplat.esports.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 电竞赛程查询条件; queryType "m" lists matches still open for betting, any other value finished ones.
 */
public class EsportsMatchQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String queryType;
    /**
     * java.util.Date includes a time of day, so a window meant to cover whole days needs its times
     * set by the caller.
     */
    private Date matchDateStart;
    private Date matchDateEnd;

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public Date getMatchDateStart() {
        return matchDateStart;
    }

    public void setMatchDateStart(Date matchDateStart) {
        this.matchDateStart = matchDateStart;
    }

    public Date getMatchDateEnd() {
        return matchDateEnd;
    }

    public void setMatchDateEnd(Date matchDateEnd) {
        this.matchDateEnd = matchDateEnd;
    }
}
