/*
 * Holds one rebate detail row of live_rebate_detail for a user, game code and game kind. It
 * carries the valid bet amount, two rebate money figures, a status code, a remark, the rebate
 * period it belongs to and the user's account columns. Period dates and the stat time are kept as
 * text, unlike LiveRebatePeriod, which stores its begin and end as Date, so matching the two needs
 * formatting or parsing. LiveRebateReport extends this class and so reuses every column mapping
 * here under its own table name.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 真人退水明细; status is a LiveRebateReportStatus value, the dates "yyyy-MM-dd" text.
 */
@Table(name = "live_rebate_detail")
public class LiveRebateDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is the primary key, while userId, periodId and the game fields are plain columns, so
     * nothing here limits how many rows one user has within a period.
     */
    private Long id;
    private Long userId;
    private String account;
    private String fullName;
    private String userPaths;
    private String gameCode;
    private String gameKind;
    /**
     * rebateMoney and realRebateMoney are separate nullable Double columns. Code that totals
     * either one must choose which figure it means and must skip nulls or count them as zero.
     */
    private Double rebateMoney;
    private Double realRebateMoney;
    private Double validAmount;
    private Integer status;
    private String remark;
    /**
     * statTime is a String here, while LiveUserDayReport keeps its statTime as a Date, so copying
     * a day report into a detail row needs an explicit date-to-text conversion.
     */
    private String statTime;
    /**
     * periodId and periodName are both stored on each detail row, so renaming a period leaves the
     * name on rows already written unchanged until they are updated as well.
     */
    private Long periodId;
    private String periodName;
    /**
     * Because zero-padded year-month-day text sorts in the same order as the days it names, plain
     * string comparison of beginDate and endDate gives correct range checks.
     */
    private String beginDate;
    private String endDate;
    private Date addTime;
    /**
     * The four account columns below are stored as plain text beside userPaths, and this class
     * does not derive any one of them from another.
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

    @Column(name = "rebate_money")
    public Double getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(Double rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    @Column(name = "real_rebate_money")
    public Double getRealRebateMoney() {
        return realRebateMoney;
    }

    public void setRealRebateMoney(Double realRebateMoney) {
        this.realRebateMoney = realRebateMoney;
    }

    @Column(name = "valid_amount")
    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Column(name = "remark")
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Column(name = "stat_time")
    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    @Column(name = "period_id")
    public Long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    @Column(name = "period_name")
    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    @Column(name = "begin_date")
    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    @Column(name = "end_date")
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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
