/*
 * Maps each status to its stored string code and a display label. getType() returns "0" or "1",
 * while valueOf expects the constant name, not the code.
 */
package com.cz.gameplat.activity.constant;

/**
 * 活动与规则的状态
 */
public enum ActivityStatus {

    NORMAL("0", "正常"),
    INVALID("1", "停用");

    private String type;
    private String desc;

    ActivityStatus(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
