/*
 * Gathers the optional filters for an esports order query. Every field is a nullable object, so
 * any criterion can be left unset; most of them share their names and types with properties of
 * EsportsOrders (userId, competitionType, resultId, competitionTeam, betData, rangeOne, rangeTwo).
 */
package com.cz.gameplat.esports.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 电竞注单查询条件
 */
public class EsportsOrderQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    /**
     * A list, so several matches can be requested at once; null and an empty list are different
     * values here, and whoever builds the query has to decide how each is treated.
     */
    private List<Integer> matchIds;
    private Integer competitionType;
    private Integer resultId;
    private String competitionTeam;
    private String betData;
    private String rangeOne;
    private String rangeTwo;
    /**
     * Pairs with createDateEnd as a time window; both carry a time of day, not just a date.
     */
    private Date createDateStart;
    private Date createDateEnd;
    /**
     * Holds Integer values while EsportsOrders.status is a Long, so matching against an order in
     * Java must compare numeric values: Integer.valueOf(1).equals(Long.valueOf(1)) is false.
     */
    private List<Integer> statusIn;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Integer> getMatchIds() {
        return matchIds;
    }

    public void setMatchIds(List<Integer> matchIds) {
        this.matchIds = matchIds;
    }

    public Integer getCompetitionType() {
        return competitionType;
    }

    public void setCompetitionType(Integer competitionType) {
        this.competitionType = competitionType;
    }

    public Integer getResultId() {
        return resultId;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public String getCompetitionTeam() {
        return competitionTeam;
    }

    public void setCompetitionTeam(String competitionTeam) {
        this.competitionTeam = competitionTeam;
    }

    public String getBetData() {
        return betData;
    }

    public void setBetData(String betData) {
        this.betData = betData;
    }

    public String getRangeOne() {
        return rangeOne;
    }

    public void setRangeOne(String rangeOne) {
        this.rangeOne = rangeOne;
    }

    public String getRangeTwo() {
        return rangeTwo;
    }

    public void setRangeTwo(String rangeTwo) {
        this.rangeTwo = rangeTwo;
    }

    public Date getCreateDateStart() {
        return createDateStart;
    }

    public void setCreateDateStart(Date createDateStart) {
        this.createDateStart = createDateStart;
    }

    public Date getCreateDateEnd() {
        return createDateEnd;
    }

    public void setCreateDateEnd(Date createDateEnd) {
        this.createDateEnd = createDateEnd;
    }

    public List<Integer> getStatusIn() {
        return statusIn;
    }

    public void setStatusIn(List<Integer> statusIn) {
        this.statusIn = statusIn;
    }
}
