/*
 * Maps a row of live_hb_bet_record through annotations on its getters, with bill_no as the key.
 * Amounts are boxed Doubles, settle is a boxed Integer and every time is a String, so no date
 * parsing happens here. LiveBetRecordJob.collectHb hands the list returned by
 * HbBetRecordService.batchSave to report, which reads only statTime and rebateTime from each
 * record.
 */
package com.cz.gameplat.live.core.hb.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * HB注单; times are "yyyy-MM-dd HH:mm:ss" text. billNo is the game instance id.
 */
@Table(name = "live_hb_bet_record")
public class HbBetRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String billNo;
    private String account;
    private String gameType;
    private String brandId;
    /**
     * Three separate amounts, each nullable; validAmount is stored on its own rather than computed
     * here from the bet or win amount.
     */
    private Double betAmount;
    private Double winAmount;
    private Double validAmount;
    /**
     * Boxed Integer, so an unset settle flag is null rather than 0.
     */
    private Integer settle;
    private String gameKind;
    /**
     * Kept in its own game_instance_id column in addition to billNo.
     */
    private String gameInstanceId;
    private String brandGameId;
    /**
     * All five time columns are plain text; betTime and gmtBetTime are separate columns, and this
     * class does no conversion between them.
     */
    private String betTime;
    private String gmtBetTime;
    private String amesTime;
    /**
     * LiveBetRecordJob.report passes each distinct statTime of a saved batch to saveRebateReport,
     * so this text decides which days get their rebate data rebuilt.
     */
    private String statTime;
    /**
     * Likewise, each distinct rebateTime goes to saveDayReport, and distinct compares with
     * String.equals, so two values that differ in any character get separate calls.
     */
    private String rebateTime;
    /**
     * addTime and updateTime are Strings here, unlike the Date fields of TransferRecord.
     */
    private String addTime;
    private String updateTime;

    @Id
    @Column(name = "bill_no")
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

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

    @Column(name = "brand_id")
    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    @Column(name = "bet_amount")
    public Double getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    @Column(name = "win_amount")
    public Double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Double winAmount) {
        this.winAmount = winAmount;
    }

    @Column(name = "valid_amount")
    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    @Column(name = "settle")
    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    @Column(name = "game_kind")
    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    @Column(name = "game_instance_id")
    public String getGameInstanceId() {
        return gameInstanceId;
    }

    public void setGameInstanceId(String gameInstanceId) {
        this.gameInstanceId = gameInstanceId;
    }

    @Column(name = "brand_game_id")
    public String getBrandGameId() {
        return brandGameId;
    }

    public void setBrandGameId(String brandGameId) {
        this.brandGameId = brandGameId;
    }

    @Column(name = "bet_time")
    public String getBetTime() {
        return betTime;
    }

    public void setBetTime(String betTime) {
        this.betTime = betTime;
    }

    @Column(name = "gmt_bet_time")
    public String getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(String gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
    }

    @Column(name = "ames_time")
    public String getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(String amesTime) {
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
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
