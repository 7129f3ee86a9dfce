/*
 * Holds the bet columns shared by the platform bet tables: account, game type and kind, bet, valid
 * and win amounts, settle state, and several times. The JPA @Column names are placed on the
 * getters. Amounts are Doubles and times are Dates, except statTime and rebateTime, which are
 * text. The class is abstract and has no @Table or id, so only its subclasses map to a table, and
 * the DAOs fill these fields from API rows before staging.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;

/**
 * The columns the live_*_bet_record tables share (all but HB, whose times are text); each platform's
 * entity adds its @Table, its id and its own columns.
 */
public abstract class BaseBetRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    private String gameType;
    private String gameKind;
    private Double betAmount;
    private Double validAmount;
    private Double winAmount;
    /**
     * An Integer rather than SettleTypes, so it stores the enum's int value, and nothing here
     * rejects other numbers.
     */
    private Integer settle;
    /**
     * betTime, gmtBetTime and amesTime are separate fields, but the OG and QLY converters fill
     * both betTime and gmtBetTime from a single source.
     */
    private Date betTime;
    private Date gmtBetTime;
    private Date amesTime;
    /**
     * Day text rather than a Date; the QLY converter derives it with DateUtil.dateToYMD, while
     * every other converter shown copies it from the API row.
     */
    private String statTime;
    private String rebateTime;
    /**
     * The source of addTime and updateTime differs by converter: M8 and OG stamp the batch time,
     * PT takes addTime from the row, QLY takes updateTime from the row, and GG leaves updateTime
     * unset.
     */
    private Date addTime;
    private Date updateTime;

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Column(name = "game_type")
    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    @Column(name = "game_kind")
    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    @Column(name = "bet_amount")
    public Double getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    @Column(name = "valid_amount")
    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    @Column(name = "win_amount")
    public Double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Double winAmount) {
        this.winAmount = winAmount;
    }

    @Column(name = "settle")
    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    @Column(name = "bet_time")
    public Date getBetTime() {
        return betTime;
    }

    public void setBetTime(Date betTime) {
        this.betTime = betTime;
    }

    @Column(name = "gmt_bet_time")
    public Date getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(Date gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
    }

    @Column(name = "ames_time")
    public Date getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(Date amesTime) {
        this.amesTime = amesTime;
    }

    @Column(name = "stat_time")
    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    @Column(name = "rebate_time")
    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
