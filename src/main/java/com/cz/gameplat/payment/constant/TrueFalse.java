package com.cz.gameplat.payment.constant;

/**
 * 是否: stored as 1 for TRUE and 0 for FALSE.
 */
public enum TrueFalse {

    TRUE(1),

    FALSE(0);

    private int value;

    TrueFalse(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
