/*
 * Models one GG bet as plain properties with pass-through getters and setters and no validation.
 * It shares most of its property names with DgBetDetailRep, but only betTime is a Date here;
 * gmtBetTime, addTime and the other time fields stay as text, so code that sorts or compares them
 * by time must parse them first.
 */
package com.cz.gameplat.live.core.api.gg;

import java.io.Serializable;
import java.util.Date;

/**
 * GG接口注单
 */
public class GgBetRecordRep implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A Long, so the largest bill number it can hold is 9223372036854775807, and a longer numeric
     * id does not fit.
     */
    private Long billNo;
    private String account;
    private String gameType;
    private String gameKind;
    private Double betAmount;
    private Double validAmount;
    private Double winAmount;
    /**
     * Boxed, so a record with no settle value reads null, and switching on that null Integer
     * throws NullPointerException.
     */
    private Integer settle;
    /**
     * The only Date here; the getter returns the stored mutable object, not a copy.
     */
    private Date betTime;
    /**
     * Text here but a Date in DgBetDetailRep and PtBetRecordRep, so a value copied across needs
     * parsing or formatting.
     */
    private String gmtBetTime;
    private String amesTime;
    private String statTime;
    private String rebateTime;
    private String addTime;
    private String betContent;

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

    public String getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(String gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }
}
