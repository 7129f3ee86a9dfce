/*
 * Holds the search for matches still awaiting results: the sport, a team name to match on either
 * side, and a time window.
 */
package com.cz.gameplat.sports.bean;

import java.util.Date;

/**
 * 待录入赛果的赛事查询条件
 */
public class QuerySportMatchResult {

    // "0" = 足球，其他 = 篮球
    private String gameType;
    // 主队或客队名
    private String teamName;
    /**
     * The window bounds are Date values, so each includes a time of day.
     */
    private Date beginTime;
    private Date endTime;

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
