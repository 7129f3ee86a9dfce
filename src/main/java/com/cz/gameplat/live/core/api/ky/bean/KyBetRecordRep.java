/*
 * Stores each bet attribute in its own array, and the getters and setters pass the array
 * references through without copying them. Nothing here compares the array lengths, so any reader
 * that walks them by a shared index depends on them agreeing.
 */
package com.cz.gameplat.live.core.api.ky.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 开元注单, as parallel arrays indexed by bet.
 */
public class KyBetRecordRep implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Reading index i from this array and from another assumes both have more than i entries; if
     * accounts has 5 entries and profit has 4, profit[4] throws ArrayIndexOutOfBoundsException.
     */
    private String[] accounts;
    private String[] gameID;
    /**
     * Boxed elements, so int k = kindID[0] throws NullPointerException when that entry is null.
     */
    private Integer[] kindID;
    /**
     * Array of mutable Dates held by reference, so changing an element through the returned array
     * changes this object's data.
     */
    private Date[] gameEndTime;
    private Double[] revenue;
    private Double[] allBet;
    private Double[] profit;
    private Double[] cellScore;

    public String[] getAccounts() {
        return accounts;
    }

    public void setAccounts(String[] accounts) {
        this.accounts = accounts;
    }

    public String[] getGameID() {
        return gameID;
    }

    public void setGameID(String[] gameID) {
        this.gameID = gameID;
    }

    public Integer[] getKindID() {
        return kindID;
    }

    public void setKindID(Integer[] kindID) {
        this.kindID = kindID;
    }

    public Date[] getGameEndTime() {
        return gameEndTime;
    }

    public void setGameEndTime(Date[] gameEndTime) {
        this.gameEndTime = gameEndTime;
    }

    public Double[] getRevenue() {
        return revenue;
    }

    public void setRevenue(Double[] revenue) {
        this.revenue = revenue;
    }

    public Double[] getAllBet() {
        return allBet;
    }

    public void setAllBet(Double[] allBet) {
        this.allBet = allBet;
    }

    public Double[] getProfit() {
        return profit;
    }

    public void setProfit(Double[] profit) {
        this.profit = profit;
    }

    public Double[] getCellScore() {
        return cellScore;
    }

    public void setCellScore(Double[] cellScore) {
        this.cellScore = cellScore;
    }
}
