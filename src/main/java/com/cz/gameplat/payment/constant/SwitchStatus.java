/*
 * Enable or disable flag stored as an int; note that enabled is 0 and disabled is 1.
 */
package com.cz.gameplat.payment.constant;

/**
 * 启用禁用状态
 */
public enum SwitchStatus {
    /**
     * 启用
     */
    ENABLED(0),

    /**
     * 禁用
     */
    DISABLED(1);

    private int value;

    SwitchStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
