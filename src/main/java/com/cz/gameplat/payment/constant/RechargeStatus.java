/*
 * Lists recharge order states with int codes 1 to 4: unhandled, handled, success and cancelled.
 */
package com.cz.gameplat.payment.constant;

public enum RechargeStatus {

    UNHANDLED(1), HANDLED(2), SUCCESS(3), CANCELLED(4);

    private int value;

    RechargeStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
