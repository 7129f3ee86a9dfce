/*
 * Maps each rebate period state to a fixed integer code from 0 to 3, read through getValue.
 */
package com.cz.gameplat.live.core.bean;

public enum LiveRebatePeriodStatus {
    /** 未结算*/
    UNSETTLED(0),
    /** 已结算*/
    SETTLED(1),
    /** 已领取*/
    ACCEPTED(2),
    /** 已退还*/
    ROLLBACKED(3);

    private int value;
    LiveRebatePeriodStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


}
