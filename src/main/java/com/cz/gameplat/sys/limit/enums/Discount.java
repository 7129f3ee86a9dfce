/*
 * Pairs each recharge discount choice with its stored code, 0 or 1, and a label.
 */
package com.cz.gameplat.sys.limit.enums;

/**
 * 充值是否优惠 (UserRechLimit.discount).
 */
public enum Discount {
    NO(0, "不优惠"),
    YES(1, "优惠");

    private final Integer value;

    /**
     * getName returns this label, not Enum.name(), which gives NO or YES.
     */
    private final String name;

    Discount(Integer value, String name) {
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
