/*
 * Gathers the properties common to the provider bet records into one display row with pass-through
 * accessors. billNo and the amounts are Strings, so the Long ids and Double amounts of the
 * provider records must be converted on the way in. settle and the Date fields copy across as they
 * are.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 注单查询结果, one row of a live_<code>_bet_record table (or an esports order) for display.
 * Amounts are text; chineseName is filled from the game dictionary.
 */
public class GameBetRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Text, so Long ids from DgBetDetailRep or GgBetRecordRep go through String.valueOf, which
     * turns a null Long into the text "null".
     */
    private String billNo;
    private String account;
    private String gameType;
    private String gameKind;
    /**
     * A Double such as 12.5 becomes text like "12.5" via String.valueOf, and sorting these strings
     * does not sort the amounts: "9.0" sorts after "10.0".
     */
    private String betAmount;
    private String validAmount;
    private String winAmount;
    /**
     * Integer like the provider records, so it copies across without conversion, and null stays
     * null.
     */
    private Integer settle;
    /**
     * Copying a provider's Date here shares the same mutable object unless a new Date is made, so
     * setTime on one changes both.
     */
    private Date betTime;
    private Date gmtBetTime;
    private Date amesTime;
    /**
     * Text, matching statTime in the CQ9, DG, GG and PT records.
     */
    private String statTime;
    private String rebateTime;
    private String betContent;
    /**
     * No provider record has this property, so it stays null until it is set on its own.
     */
    private String chineseName;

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

    public String getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(String betAmount) {
        this.betAmount = betAmount;
    }

    public String getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(String validAmount) {
        this.validAmount = validAmount;
    }

    public String getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(String winAmount) {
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

    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }
}
