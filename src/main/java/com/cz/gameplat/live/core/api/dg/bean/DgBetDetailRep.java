/*
 * Holds one DG bet as received, with each property passed through its getter and setter unchanged.
 * billNo is a Long, the time fields are split between Date (betTime, gmtBetTime, addTime) and
 * String (amesTime, statTime, rebateTime), and the amounts are boxed Doubles, so every property
 * may be null until it is set.
 */
package com.cz.gameplat.live.core.api.dg.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * DG接口注单; isRevocation 2 is a cancelled bet.
 */
public class DgBetDetailRep implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Long rather than String, so an id such as 007 reads back as 7 and an id with letters cannot
     * be held here.
     */
    private Long billNo;
    private String account;
    private String gameType;
    private String gameKind;
    /**
     * Compare with 2 using equals; calling intValue on a null isRevocation throws
     * NullPointerException, and == with another Integer compares references.
     */
    private Integer isRevocation;
    private Integer settle;
    /**
     * The getter hands out the stored mutable Date rather than a copy, so calling setTime on it
     * changes this record.
     */
    private Date betTime;
    private Date gmtBetTime;
    private Date addTime;
    /**
     * Text here, while amesTime is a Date in the CQ9 and PT records, so copying a value between
     * them needs a parse or format step.
     */
    private String amesTime;
    private String statTime;
    private String rebateTime;
    private Double betAmount;
    private Double validAmount;
    private Double winAmount;

    public Long getBillNo() {
        return billNo;
    }

    public void setBillNo(Long billNo) {
        this.billNo = billNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public Integer getIsRevocation() {
        return isRevocation;
    }

    public void setIsRevocation(Integer isRevocation) {
        this.isRevocation = isRevocation;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public Date getBetTime() {
        return betTime;
    }

    public void setBetTime(Date betTime) {
        this.betTime = betTime;
    }

    public Date getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(Date gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(String amesTime) {
        this.amesTime = amesTime;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    public Double getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    public Double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Double winAmount) {
        this.winAmount = winAmount;
    }
}
