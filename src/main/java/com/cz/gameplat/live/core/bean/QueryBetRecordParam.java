/*
 * Gathers the filters and sort options for bet-record queries and the live day report: game and
 * account filters, a time window given either as two Dates or as a stat-day string, and an
 * order-by field and direction. Every field is nullable and filled by a setter, so any code
 * reading it sees null for each filter left unset. The bean holds no logic of its own, and how the
 * fields combine is decided by the code that reads it.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 注单及真人日报表查询参数. timeType is a TimeType value; liveGameKind filters the day report by
 * game kind, gameKind the bet records.
 */
public class QueryBetRecordParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String gameCode;
    private String superAccount;
    private String account;
    /**
     * A single String despite the plural name; this bean neither splits it nor checks it.
     */
    private String userPaths;
    /**
     * Not validated here, so any Integer, or null, can be set.
     */
    private Integer timeType;
    /**
     * betStartDate and betEndDate are mutable java.util.Date objects, and the setters store the
     * caller's reference, so changing that Date afterwards also changes this bean.
     */
    private Date betStartDate;
    private Date betEndDate;
    /**
     * Text, unlike the two Date fields above, so a day filter arrives here unparsed.
     */
    private String statTime;
    private String gameKind;
    private String liveGameKind;
    /**
     * orderByField and orderBySort are plain text that is stored exactly as given, with no check
     * against known fields or directions.
     */
    private String orderByField;
    private String orderBySort;

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getSuperAccount() {
        return superAccount;
    }

    public void setSuperAccount(String superAccount) {
        this.superAccount = superAccount;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserPaths() {
        return userPaths;
    }

    public void setUserPaths(String userPaths) {
        this.userPaths = userPaths;
    }

    public Integer getTimeType() {
        return timeType;
    }

    public void setTimeType(Integer timeType) {
        this.timeType = timeType;
    }

    public Date getBetStartDate() {
        return betStartDate;
    }

    public void setBetStartDate(Date betStartDate) {
        this.betStartDate = betStartDate;
    }

    public Date getBetEndDate() {
        return betEndDate;
    }

    public void setBetEndDate(Date betEndDate) {
        this.betEndDate = betEndDate;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getLiveGameKind() {
        return liveGameKind;
    }

    public void setLiveGameKind(String liveGameKind) {
        this.liveGameKind = liveGameKind;
    }

    public String getOrderByField() {
        return orderByField;
    }

    public void setOrderByField(String orderByField) {
        this.orderByField = orderByField;
    }

    public String getOrderBySort() {
        return orderBySort;
    }

    public void setOrderBySort(String orderBySort) {
        this.orderBySort = orderBySort;
    }
}
