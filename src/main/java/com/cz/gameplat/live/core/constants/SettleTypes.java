package com.cz.gameplat.live.core.constants;

/**
 * 结算状态, the settle column of the live bet tables: -1撤消, 0未结算, 1已结算.
 */
public enum SettleTypes {
    NO(0),
    YES(1),
    CANCEL(-1);

    private final int value;

    SettleTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
