/*
 * Fixed warning categories, each pairing a display name used in local log lines with the code sent
 * as typeCode to the warning endpoint.
 */
package com.cz.gameplat.manager;

public enum WarningType {
    HIGH_PROFIT_USER("高盈利","high_profit"),
    COLLECT("采集","collect"),
    LOTTERY("开奖结果","lottery"),
    OPEN_TURN("期号","open_turn"),
    SPORT_SETTLE("体育结算", "sport_settle");

    WarningType(String name,String code) {
        this.name = name;
        this.code = code;
    }

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
