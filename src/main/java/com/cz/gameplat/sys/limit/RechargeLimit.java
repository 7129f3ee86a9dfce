/*
 * Serializable recharge settings: whether pending recharge orders lock quota transfers, the
 * callback domain for third-party payments, an on/off switch and percentage for the administrative
 * fee on manual recharges, and a scramblePayAccount flag. The switches are nullable Integers, and
 * only scramblePayAccount has a fallback when unset.
 */
package com.cz.gameplat.sys.limit;

import com.cz.gameplat.payment.constant.TrueFalse;

import java.io.Serializable;

public class RechargeLimit implements Serializable {

    private static final long serialVersionUID = 8526201307450593251L;
    /** 有待处理充值订单，则锁定额度转账 */
    private Integer disableTransferIfHasUnhandled;
    /** 第三方回调域名 */
    private String callbackDomain;
    /**人工充值 - 行政费 -- 开关*/
    private Integer artificialRechargeDiscount;
    /**人工充值 - 行政费 -- 金额(百分比)*/
    private double artificialRechargeDiscountValue;

    /** 未设置时默认为 FALSE */
    private Integer scramblePayAccount;

    public Integer getDisableTransferIfHasUnhandled() {
        return disableTransferIfHasUnhandled;
    }

    public void setDisableTransferIfHasUnhandled(Integer disableTransferIfHasUnhandled) {
        this.disableTransferIfHasUnhandled = disableTransferIfHasUnhandled;
    }

    public String getCallbackDomain() {
        return callbackDomain;
    }

    public void setCallbackDomain(String callbackDomain) {
        this.callbackDomain = callbackDomain;
    }

    /**
     * Returns the fee switch as stored, so it is null when never set. No fallback applies, unlike
     * getScramblePayAccount.
     */
    public Integer getArtificialRechargeDiscount() {
        return artificialRechargeDiscount;
    }

    public void setArtificialRechargeDiscount(Integer artificialRechargeDiscount) {
        this.artificialRechargeDiscount = artificialRechargeDiscount;
    }

    /**
     * The fee percentage is a primitive double, so an unset value reads as 0.0 rather than null.
     */
    public double getArtificialRechargeDiscountValue() {
        return artificialRechargeDiscountValue;
    }

    public void setArtificialRechargeDiscountValue(double artificialRechargeDiscountValue) {
        this.artificialRechargeDiscountValue = artificialRechargeDiscountValue;
    }

    /**
     * Returns the value of TrueFalse.FALSE whenever the field is null, so callers never get null
     * here. The setter can still store null, and the fallback then applies again on each read.
     */
    public Integer getScramblePayAccount() {
        if (null == this.scramblePayAccount) {
            return TrueFalse.FALSE.getValue();
        }
        return this.scramblePayAccount;
    }

    public void setScramblePayAccount(Integer scramblePayAccount) {
        this.scramblePayAccount = scramblePayAccount;
    }
}
