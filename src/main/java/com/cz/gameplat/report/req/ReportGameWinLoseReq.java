/*
 * Carries the filters for a game win/loss report query: one game, one account, a list of sport
 * types and a date range.
 */
package com.cz.gameplat.report.req;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 游戏输赢报表的查询条件
 */
public class ReportGameWinLoseReq implements Serializable {

    private Integer gameId;
    private String account;
    /**体育类型(sportType)*/
    private List<Integer> typeList;
    /**
     * Both bounds are java.util.Date values, so they carry a time of day as well as the calendar
     * date.
     */
    private Date beginDate;
    private Date endDate;

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<Integer> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<Integer> typeList) {
        this.typeList = typeList;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
