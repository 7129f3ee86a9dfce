/*
 * Pairs each verification-code choice with its stored code, 0 or 1, and a label.
 */
package com.cz.gameplat.sys.limit.enums;

/**
 * 是否需要验证码 (UserWithdrawLimit.vCode).
 */
public enum VCodeLimit {
    NO(0, "否"),
    YES(1, "是");

    private final Integer value;

    /**
     * getName returns this label, not Enum.name(), which gives NO or YES.
     */
    private final String name;

    VCodeLimit(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
