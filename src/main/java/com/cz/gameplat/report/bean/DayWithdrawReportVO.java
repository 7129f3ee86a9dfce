/*
 * Serializable row for a daily report of cash orders: order number, user details and id, cash
 * amount and counter fee, approval reason, operator and times. Values are stored and returned as
 * set, with nothing computed from them.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;
import java.util.Date;

public class DayWithdrawReportVO implements Serializable {

    /**
     * Same serialVersionUID value as DayRechReportVO; Java checks it per class, so the match has
     * no effect across the two.
     */
    private static final long serialVersionUID = -3196207776088644481L;

    private String cashOrderNo;

    private String userAccount;

    private String userNickName;

    /**
     * accountMoney, cashMoney and counterFee start at 0D, so they read as zero rather than null
     * until a setter replaces them, and a setter may still store null.
     */
    private Double accountMoney = 0D;

    private Double cashMoney = 0D;

    private String approveReason;

    private Double counterFee = 0D;

    private String operatorAccount;

    private Date operatorTime;

    private Date addTime;

    /**
     * Boxed Long, so an unset user id is null rather than 0; the one-line accessors below neither
     * check nor convert it.
     */
    private Long userId;

    public String getApproveReason() {
        return approveReason;
    }

    public void setApproveReason(String approveReason) {
        this.approveReason = approveReason;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getCashOrderNo() {
        return cashOrderNo;
    }

    public void setCashOrderNo(String cashOrderNo) {
        this.cashOrderNo = cashOrderNo;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public Double getAccountMoney() {
        return accountMoney;
    }

    public void setAccountMoney(Double accountMoney) {
        this.accountMoney = accountMoney;
    }

    public Double getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(Double cashMoney) {
        this.cashMoney = cashMoney;
    }

    public Double getCounterFee() {
        return counterFee;
    }

    public void setCounterFee(Double counterFee) {
        this.counterFee = counterFee;
    }

    public String getOperatorAccount() {
        return operatorAccount;
    }

    public void setOperatorAccount(String operatorAccount) {
        this.operatorAccount = operatorAccount;
    }

    public Date getOperatorTime() {
        return operatorTime;
    }

    public void setOperatorTime(Date operatorTime) {
        this.operatorTime = operatorTime;
    }

    public Long getUserId() { return userId;}

    public void setUserId(Long userId) { this.userId = userId; }
}
