/*
 * Maps the two activity kinds to the codes "0" and "1" plus a label. To look up a kind by its
 * code, compare against getType(), since valueOf takes the constant name.
 */
package com.cz.gameplat.activity.constant;

/**
 * 活动类型:自动发放资格,或需会员申请、人工审核
 */
public enum ActivityType {

    AUTOMATIC("0", "自动"),
    MANPOWER("1", "人工");

    private String type;
    private String desc;

    ActivityType(String type, String desc) {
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
