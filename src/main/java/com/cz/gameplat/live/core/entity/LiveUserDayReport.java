/*
 * Holds one daily betting summary row of live_user_day_report. It carries the user and account
 * columns, the game code and kind, bet, valid and win amounts, bet and win counts, the statistics
 * day and the time the row was added. id is the primary key and every other property is a plain
 * mapped column, so the one-row-per-account, game and day grouping is not declared in this
 * mapping.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 真人会员日报表, one row per account, game code, game kind and day. The same shape is
 * stored in live_rebate_data.
 */
@Table(name = "live_user_day_report")
public class LiveUserDayReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both userId and account are stored on the row, so a lookup can use either one without
     * joining another table.
     */
    private Long userId;
    private String account;
    private String fullName;
    private String userPaths;
    private String gameCode;
    private String gameKind;
    /**
     * betAmount, validAmount and winAmount are independent nullable Double columns, and this class
     * neither derives one from another nor checks any relation between them.
     */
    private Double betAmount;
    private Double validAmount;
    private Double winAmount;
    /**
     * betCount and winCount are Integer objects, so summing rows must treat null as zero. For
     * example, counts 3 and 2 add to 5 only when neither is null.
     */
    private Integer betCount;
    private Integer winCount;
    /**
     * statTime is a Date naming the day summarised, while addTime records when the row was
     * written, so the two differ whenever a day is summarised later.
     */
    private Date statTime;
    private Date addTime;
    /**
     * These four account fields match the same columns on LiveRebateDetail, so they can be copied
     * across unchanged when building rebate rows.
     */
    private String dgdAccount;
    private String gdAccount;
    private String zdlAccount;
    private String dlAccount;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "user_id")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Column(name = "full_name")
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Column(name = "user_paths")
    public String getUserPaths() {
        return userPaths;
    }

    public void setUserPaths(String userPaths) {
        this.userPaths = userPaths;
    }

    @Column(name = "game_code")
    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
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

    @Column(name = "bet_count")
    public Integer getBetCount() {
        return betCount;
    }

    public void setBetCount(Integer betCount) {
        this.betCount = betCount;
    }

    @Column(name = "win_count")
    public Integer getWinCount() {
        return winCount;
    }

    public void setWinCount(Integer winCount) {
        this.winCount = winCount;
    }

    @Column(name = "stat_time")
    public Date getStatTime() {
        return statTime;
    }

    public void setStatTime(Date statTime) {
        this.statTime = statTime;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "dgd_account")
    public String getDgdAccount() {
        return dgdAccount;
    }

    public void setDgdAccount(String dgdAccount) {
        this.dgdAccount = dgdAccount;
    }

    @Column(name = "gd_account")
    public String getGdAccount() {
        return gdAccount;
    }

    public void setGdAccount(String gdAccount) {
        this.gdAccount = gdAccount;
    }

    @Column(name = "zdl_account")
    public String getZdlAccount() {
        return zdlAccount;
    }

    public void setZdlAccount(String zdlAccount) {
        this.zdlAccount = zdlAccount;
    }

    @Column(name = "dl_account")
    public String getDlAccount() {
        return dlAccount;
    }

    public void setDlAccount(String dlAccount) {
        this.dlAccount = dlAccount;
    }
}
