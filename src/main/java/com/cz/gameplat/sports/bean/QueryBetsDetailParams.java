/*
 * Request parameters for a bet-detail lookup: sport type and bet type as strings, plus a match
 * gid. Because gid is a primitive int, a missing value reads as 0 rather than null.
 */
package com.cz.gameplat.sports.bean;

/**
 * <p>Title: 查询投注详单明细</p>
 */
public class QueryBetsDetailParams {

    //体育分类
    private String sportType;
    //投注分类
    private String betType;
    //赛事ID
    private int gid;

    public String getSportType() {
        return sportType;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public String getBetType() {
        return betType;
    }

    public void setBetType(String betType) {
        this.betType = betType;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
