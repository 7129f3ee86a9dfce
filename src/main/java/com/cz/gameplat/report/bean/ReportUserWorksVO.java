/*
 * Carries aggregate deposit, discount, withdrawal, withdrawal-deduction and rebate amounts as
 * plain Double fields with getters and setters. Unlike ReportUserRwVO, it has no ExcelColumn
 * annotations, no counts, no default values and no derived totals. Every field is therefore null
 * until a setter is called, and callers must handle null when adding the fields up.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;

public class ReportUserWorksVO implements Serializable {
    /**
     * Shares its version number with ReportUserRwVO, but it governs only this class's own
     * serialized form.
     */
    private static final long serialVersionUID = -3196207776088644481L;

    /**
     * 银行入款金额
      */
    private Double bankMoney;

    /**
     * 线上入款金额
      */
    private Double onlineMoney;

    /**
     * 人工存入金额
      */
    private Double handRechMoney;
    /**
     * 入款优惠
      */
    private Double rechDiscount;
    /**
     * 其他优惠
      */
    private Double otherDiscount;

    /**
     * 会员取款
      */
    private Double withdrawMoney;

    /**
     * 人工取款
      */
    private Double handWithdrawMoney;


    /**
     * 扣除取款金额
      */
    private Double withdrawDeductMoney;

    /**
     * 返水
     */
    private Double rebateMoney;




    public Double getBankMoney() {
        return bankMoney;
    }
    public void setBankMoney(Double bankMoney) {
        this.bankMoney = bankMoney;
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
    public Double getRechDiscount() {
        return rechDiscount;
    }
    public void setRechDiscount(Double rechDiscount) {
        this.rechDiscount = rechDiscount;
    }
    public Double getOtherDiscount() {
        return otherDiscount;
    }
    public void setOtherDiscount(Double otherDiscount) {
        this.otherDiscount = otherDiscount;
    }
    public Double getWithdrawMoney() {
        return withdrawMoney;
    }
    public void setWithdrawMoney(Double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }
    public Double getHandWithdrawMoney() {
        return handWithdrawMoney;
    }

    public void setHandWithdrawMoney(Double handWithdrawMoney) {
        this.handWithdrawMoney = handWithdrawMoney;
    }

    /**
     * withdrawDeductMoney is kept apart from withdrawMoney and handWithdrawMoney, and nothing here
     * subtracts it from them.
     */
    public Double getWithdrawDeductMoney() {
        return withdrawDeductMoney;
    }

    public void setWithdrawDeductMoney(Double withdrawDeductMoney) {
        this.withdrawDeductMoney = withdrawDeductMoney;
    }

    /**
     * rebateMoney is a single amount with no split by category, unlike the live and agent rebates
     * in ReportUserActivityVO.
     */
    public Double getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(Double rebateMoney) {
        this.rebateMoney = rebateMoney;
    }
}
