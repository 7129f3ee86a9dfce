/*
 * Lists how a recharge discount is expressed, as a percent (0) or a raw value (1).
 */
package com.cz.gameplat.payment.constant;

public enum RechargeDiscountMode {
    PERCENT(0), RAW_VALUE(1);

    private int value;

    RechargeDiscountMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
