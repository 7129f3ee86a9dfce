/*
 * Holds one QLY bet under the provider's own property names, with pass-through accessors. It also
 * has gameType, gameKind, settle, amesTime, rebateTime and betContent, which match properties of
 * the other bet records. Nothing here rescales the amounts or derives gameKind from kind, so both
 * steps fall to the code that fills or reads the object.
 */
package com.cz.gameplat.live.core.api.qly.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 棋乐游注单: logid is the bill number, acc the account, kind the game kind id; chg, realput, allput and
 * tax arrive in units of 1/10000.
 */
public class QlyBetRecordRep implements Serializable {
    private static final long serialVersionUID = 1L;

    private String logid;
    private String acc;
    /**
     * An Integer id, unlike the text gameKind; a null kind throws NullPointerException if unboxed.
     */
    private Integer kind;
    private String gameType;
    private String gameKind;
    /**
     * Mutable Date returned by reference, as are amesTime and updateTime.
     */
    private Date ctime;
    /**
     * Raw scaled value: a chg of 25000 stands for 2.5 and a realput of 1000000 for 100, so divide
     * by 10000 to get the plain amount.
     */
    private Double chg;
    private Double realput;
    private Double allput;
    /**
     * Same scale as the other amounts, so a raw tax of 500 is 0.05.
     */
    private Double tax;
    private Integer settle;
    private Date amesTime;
    /**
     * Text, while ctime, amesTime and updateTime are Dates.
     */
    private String rebateTime;
    private Date updateTime;
    private String betContent;

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public Integer getKind() {
        return kind;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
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

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public Double getChg() {
        return chg;
    }

    public void setChg(Double chg) {
        this.chg = chg;
    }

    public Double getRealput() {
        return realput;
    }

    public void setRealput(Double realput) {
        this.realput = realput;
    }

    public Double getAllput() {
        return allput;
    }

    public void setAllput(Double allput) {
        this.allput = allput;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public Date getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(Date amesTime) {
        this.amesTime = amesTime;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }
}
