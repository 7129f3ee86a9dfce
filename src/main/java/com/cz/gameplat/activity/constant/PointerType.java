/*
 * Has a single constant; getCode() returns "1", the stored code for the recharge-amount indicator.
 */
package com.cz.gameplat.activity.constant;

/**
 * 规则的指标类型
 */
public enum PointerType {

    RECHARGE("1", "充值金额");

    private String code;
    private String desc;

    PointerType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
