/*
 * Carries one CQ9 bet as plain properties: each getter returns its field and each setter stores
 * the value given, with no checks or conversion in between. The time fields come in two forms,
 * betTime and statTime as text and amesTime and gmtBetTime as Date, and nothing here derives one
 * form from the other. Every number is boxed, so a value that was never set reads back as null
 * rather than zero.
 */
package com.cz.gameplat.live.core.api.cq.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * CQ9接口注单; betTime arrives as ISO-8601 text with an offset.
 */
public class CqBetRecordRep implements Serializable {
    /**
     * Fixed at 1, so Java serialization still reads older streams of this class after fields are
     * added or removed; an added field just takes its default value.
     */
    private static final long serialVersionUID = 1L;

    private String account;
    private String round;
    private String gamehall;
    private String gametype;
    private String gamecode;
    private String gameplat;
    /**
     * Boxed, so unboxing an unset betAmount, as in betAmount + 0.0, throws NullPointerException;
     * the same holds for winAmount and validAmount.
     */
    private Double betAmount;
    private Double winAmount;
    private Double validAmount;
    /**
     * Kept as text, so comparing two values as strings orders them by time only when both use the
     * same layout and the same offset.
     */
    private String betTime;
    private String statTime;
    /**
     * Dates are mutable and the getter returns the stored object, so calling setTime on what
     * getAmesTime returns changes this record too.
     */
    private Date amesTime;
    private Date gmtBetTime;
    /**
     * Integer, so comparing two settle values with == compares references and is dependable only
     * inside the small cached range; use equals instead.
     */
    private Integer settle;
    private String gameKind;
    private String betContent;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getGamehall() {
        return gamehall;
    }

    public void setGamehall(String gamehall) {
        this.gamehall = gamehall;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getGamecode() {
        return gamecode;
    }

    public void setGamecode(String gamecode) {
        this.gamecode = gamecode;
    }

    public String getGameplat() {
        return gameplat;
    }

    public void setGameplat(String gameplat) {
        this.gameplat = gameplat;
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

    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    public String getBetTime() {
        return betTime;
    }

    public void setBetTime(String betTime) {
        this.betTime = betTime;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public Date getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(Date amesTime) {
        this.amesTime = amesTime;
    }

    public Date getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(Date gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }
}
