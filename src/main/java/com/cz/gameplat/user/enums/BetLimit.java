/*
 * Maps a bet-limit flag between an integer code and a constant with a label: 0 is normal and 1 is
 * restricted.
 */
package com.cz.gameplat.user.enums;

import java.util.Arrays;

/**
 * <p>
 * Description: 限额类型
 * </p>
 * Package: com.cz.gameplat.user.enums
 *
 */
public enum BetLimit {
    DEFAULT(0,"正常"),
    STOP(1,"限制");

    BetLimit(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    private Integer value;
    private String desc;

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The Integer code is unboxed for the comparison, and a code with no constant, such as 2,
     * makes findFirst().get() throw NoSuchElementException.
     */
    public static BetLimit get(int value) {
        return Arrays.stream(BetLimit.values()).filter(bl -> bl.getValue() == value).findFirst().get();
    }
}
