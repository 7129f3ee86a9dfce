/*
 * Serializable row for a daily report of rech orders: order number, user and account details,
 * amounts split by source, payee, operator and several timestamps. Fields are only stored and
 * returned through getters and setters, with no checks, derivation or links between them.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;
import java.util.Date;

public class DayRechReportVO implements Serializable {

    /**
     * Fixed so that Java serialization accepts data written by an earlier layout of this class;
     * without it the runtime would compute one from the fields, which changes with any field edit.
     */
    private static final long serialVersionUID = -3196207776088644481L;

    private String rechOrderNo;

    private String userAccount;

    private String userNickName;

    /**
     * Amounts initialised to 0D (accountMoney, rechMoney, rechCount, onlineMoney, handRechMoney)
     * read as zero until set, while discountMoney and otherDiscountMoney have no default and stay
     * null.
     */
    private Double accountMoney = 0D;

    private String rechName;

    private String rechPerson;

    private Double rechMoney = 0D;

    /**
     * Typed Double, so a count of 3 is stored and returned as 3.0.
     */
    private Double rechCount = 0D;

    private String payeeName;

    private String payeeNo;

    private Double onlineMoney = 0D;

    /**
     * No initialiser, unlike the amounts above, so getDiscountMoney returns null until set, and
     * callers that add it to other amounts must handle null.
     */
    private Double discountMoney;

    private Double otherDiscountMoney;

    private Double handRechMoney = 0D;

    private String operatorAccount;

    private Date operatorTime;

    private Date addTime;

    /**
     * Primitive int, so it is 0 when never set and can never be null, unlike the boxed fields.
     */
    private int rechMode;

    /**
     * The Date fields (operatorTime, addTime, updateTime, rechTime) keep the reference passed to
     * their setters, so later changes to that Date object show through the getter.
     */
    private Date updateTime;
    private Date rechTime;

    private String rechRemark;

    public Double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(Double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public Double getOtherDiscountMoney() {
        return otherDiscountMoney;
    }

    public void setOtherDiscountMoney(Double otherDiscountMoney) {
        this.otherDiscountMoney = otherDiscountMoney;
    }

    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }

    public String getRechName() {
        return rechName;
    }

    public void setRechName(String rechName) {
        this.rechName = rechName;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeNo() {
        return payeeNo;
    }

    public void setPayeeNo(String payeeNo) {
        this.payeeNo = payeeNo;
    }

    public Double getOnlineMoney() {
        return onlineMoney;
    }

    public void setOnlineMoney(Double onlineMoney) {
        this.onlineMoney = onlineMoney;
    }

    public Double getHandRechMoney() {
        return handRechMoney;
    }

    public void setHandRechMoney(Double handRechMoney) {
        this.handRechMoney = handRechMoney;
    }

    public String getRechOrderNo() {
        return rechOrderNo;
    }

    public void setRechOrderNo(String rechOrderNo) {
        this.rechOrderNo = rechOrderNo;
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

    public String getRechPerson() {
        return rechPerson;
    }

    public void setRechPerson(String rechPerson) {
        this.rechPerson = rechPerson;
    }

    public Double getRechCount() {
        return rechCount;
    }

    public void setRechCount(Double rechCount) {
        this.rechCount = rechCount;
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

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public int getRechMode() {
        return rechMode;
    }

    public void setRechMode(int rechMode) {
        this.rechMode = rechMode;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getRechTime() {
        return rechTime;
    }

    public void setRechTime(Date rechTime) {
        this.rechTime = rechTime;
    }

    public String getRechRemark() {
        return rechRemark;
    }

    public void setRechRemark(String rechRemark) {
        this.rechRemark = rechRemark;
    }
}
