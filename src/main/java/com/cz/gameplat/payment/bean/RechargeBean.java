/*
 * Serializable pair of a user's accumulated recharge count and recharge amount. Both fields are
 * boxed and start null, so callers must handle a missing value before unboxing.
 */
package com.cz.gameplat.payment.bean;

import java.io.Serializable;

public class RechargeBean implements Serializable {

    private static final long serialVersionUID = -3546957376584278721L;

    /**
     * 充值累计次数
     */
    private Integer rechargeTimes;

    private Double rechargeAmount;


    public Integer getRechargeTimes() {
        return rechargeTimes;
    }

    public void setRechargeTimes(Integer rechargeTimes) {
        this.rechargeTimes = rechargeTimes;
    }

    public Double getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(Double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }


}
