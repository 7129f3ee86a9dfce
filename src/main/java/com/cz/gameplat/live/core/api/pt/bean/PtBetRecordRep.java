/*
 * Represents one PT bet as independent properties with pass-through accessors. Unlike the DG and
 * GG records, billNo is a String, and a separate progressiveWin sits beside winAmount. The time
 * fields mix Date (betTime, gmtBetTime, amesTime, addTime) with text (statTime, rebateTime).
 */
package com.cz.gameplat.live.core.api.pt.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * PT接口注单
 */
public class PtBetRecordRep implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Text, so ids with leading zeros survive, and the value passes to GameBetRecord.setBillNo
     * without conversion.
     */
    private String billNo;
    private String account;
    private String gameName;
    private String gameType;
    private String gameKind;
    private Double betAmount;
    private Double winAmount;
    /**
     * Kept apart from winAmount, and nothing here combines the two, so with winAmount 10.0 and
     * progressiveWin 2.5, getWinAmount still returns 10.0.
     */
    private Double progressiveWin;
    private Double validAmount;
    /**
     * Boxed, so an absent settle reads null, and unboxing it for arithmetic throws
     * NullPointerException.
     */
    private Integer settle;
    /**
     * Dates are mutable and returned by reference; calling setTime on the result of getBetTime
     * alters this record.
     */
    private Date betTime;
    private Date gmtBetTime;
    private Date amesTime;
    private String statTime;
    private String rebateTime;
    /**
     * A Date here but a String in GgBetRecordRep, so copying between the two needs formatting or
     * parsing.
     */
    private Date addTime;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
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

    public Double getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    public Double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Double winAmount) {
        this.winAmount = winAmount;
    }

    public Double getProgressiveWin() {
        return progressiveWin;
    }

    public void setProgressiveWin(Double progressiveWin) {
        this.progressiveWin = progressiveWin;
    }

    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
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

    public Date getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(Date amesTime) {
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

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
