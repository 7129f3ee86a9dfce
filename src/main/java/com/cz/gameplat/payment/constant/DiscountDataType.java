package com.cz.gameplat.payment.constant;

/**
 * 优惠类型数据类型: SYSTEM rows come with the platform and may not be edited, deleted, enabled or
 * disabled; CUSTOM rows are added by the admin.
 */
public enum DiscountDataType {

    SYSTEM(0),

    CUSTOM(1);

    private int value;

    DiscountDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
