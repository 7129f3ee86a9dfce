/*
 * Holds one bet record from the provider's bet-record query: the bettor, the wager id and time,
 * the game kind, type and sub-kind, the result, the amounts and the settlement flags. Fields are
 * stored as given, with no conversion or validation. The last three time fields stay as raw
 * strings, while wagersDate and orderDate are Dates.
 */
package com.cz.gameplat.live.core.api.bbin.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * BBIN接口注单
 */
public class BBinBetRecordRep implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String wagersId;
    private Date wagersDate;
    private String gameKind;
    private String gameType;
    private String result;
    private String resultType;
    /**
     * These amounts are boxed Doubles, so an unset amount reads as null rather than 0, and adding
     * it without a null check throws on unboxing.
     */
    private Double betAmount;
    private Double payoff;
    private Double commissionable;
    private String subGameKind;
    /**
     * This is a boxed Integer, so an unset settle flag is null; compare it with equals or check
     * for null before unboxing.
     */
    private Integer settle;
    /**
     * isPaid is a String rather than a boolean, so its values must be compared as text.
     */
    private String isPaid;
    private Date orderDate;
    /**
     * Unlike wagersDate and orderDate, these three times are kept as strings, and any parsing is
     * left to the reader.
     */
    private String amesTime;
    private String rebateTime;
    private String statTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWagersId() {
        return wagersId;
    }

    public void setWagersId(String wagersId) {
        this.wagersId = wagersId;
    }

    public Date getWagersDate() {
        return wagersDate;
    }

    public void setWagersDate(Date wagersDate) {
        this.wagersDate = wagersDate;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public Double getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    public Double getPayoff() {
        return payoff;
    }

    public void setPayoff(Double payoff) {
        this.payoff = payoff;
    }

    public Double getCommissionable() {
        return commissionable;
    }

    public void setCommissionable(Double commissionable) {
        this.commissionable = commissionable;
    }

    public String getSubGameKind() {
        return subGameKind;
    }

    public void setSubGameKind(String subGameKind) {
        this.subGameKind = subGameKind;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(String amesTime) {
        this.amesTime = amesTime;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }
}
