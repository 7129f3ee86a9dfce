/*
 * Maps the statistics cycles to the codes "1" for day and "2" for week. The codes start at 1, so
 * they never equal ordinal().
 */
package com.cz.gameplat.activity.constant;

/**
 * 规则的统计周期
 */
public enum RuleCycle {

    DAY("1", "按天"),
    WEEK("2", "按周");

    private String code;
    private String desc;

    RuleCycle(String code, String desc) {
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
