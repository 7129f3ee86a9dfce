/*
 * Identifies one match whose unsettled orders are listed for manual settlement. It gives the
 * league, home and away team, start time and sport, plus a sport-dependent period key and whether
 * parlay or non-parlay orders are wanted.
 */
package com.cz.gameplat.sports.bean;

import java.util.Date;

/**
 * 手工结算：一场比赛的未结算注单查询条件
 */
public class QueryHandOrdersDetailParams {

    private String league;
    private String teamH;
    private String teamC;
    // 开赛时间，对应注单的 start
    private Date gameDate;
    // "ft" 或 "bk"
    private String sportsType;
    // 足球为 isHalf，篮球为 sectionType
    private Integer key;
    // "p3"（综合过关）或 "not_p3"
    private String gameSportType;

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getTeamH() {
        return teamH;
    }

    public void setTeamH(String teamH) {
        this.teamH = teamH;
    }

    public String getTeamC() {
        return teamC;
    }

    public void setTeamC(String teamC) {
        this.teamC = teamC;
    }

    public Date getGameDate() {
        return gameDate;
    }

    public void setGameDate(Date gameDate) {
        this.gameDate = gameDate;
    }

    public String getSportsType() {
        return sportsType;
    }

    public void setSportsType(String sportsType) {
        this.sportsType = sportsType;
    }

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public String getGameSportType() {
        return gameSportType;
    }

    public void setGameSportType(String gameSportType) {
        this.gameSportType = gameSportType;
    }
}
