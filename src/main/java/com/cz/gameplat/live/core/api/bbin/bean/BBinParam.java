/*
 * Groups the filters of a bet-record query as strings plus a page number. Times are kept as
 * preformatted text, so the caller must supply the format the provider expects.
 */
package com.cz.gameplat.live.core.api.bbin.bean;

import java.io.Serializable;

/**
 * BBIN注单查询条件; gameKind is a BBGameKind value as text.
 */
public class BBinParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * roundDate is separate from startTime and endTime, and nothing here ties them together.
     */
    private String roundDate;
    private String startTime;
    private String endTime;
    private String gameKind;
    /**
     * Several names differ from BBinReqBody's lowercase gamekind, gametype, rounddate and page, so
     * copying by matching property names would miss those. Only gameSubkind matches.
     */
    private String gameSubkind;
    private String gameType;
    /**
     * Boxed, so it is null until set, and reading it into an int before then throws.
     */
    private Integer pageNo;

    public String getRoundDate() {
        return roundDate;
    }

    public void setRoundDate(String roundDate) {
        this.roundDate = roundDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getGameSubkind() {
        return gameSubkind;
    }

    public void setGameSubkind(String gameSubkind) {
        this.gameSubkind = gameSubkind;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }
}
