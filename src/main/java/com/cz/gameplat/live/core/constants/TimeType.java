/*
 * Enumerates the time bases a query can filter and sort by. Each constant pairs a numeric value
 * and a label with the column to filter on and the column to order by. Callers resolve a number
 * through getValue(Integer), then read getField and getOrderField.
 */
package com.cz.gameplat.live.core.constants;

/**
 * 时间类型
 */
public enum TimeType {
    BET_TIME(0, "下注时间", "bet_time","bet_time"),
    DML_TIME(1, "打码量统计时间", "gmt_bet_time","gmt_bet_time"),
    /**
     * The filter and sort columns differ here: rows are selected by rebate_time but ordered by
     * bet_time, and STAT_TIME does the same.
     */
    REBATE_TIME(2, "返水统计时间", "rebate_time","bet_time"),
    GMT_TIME(3,"北京时间","gmt_bet_time", "gmt_bet_time"),
    STAT_TIME(4,"报表统计时间","rebate_time", "bet_time"),
    AMES_TIME(5,"美东时间","ames_time", "ames_time"),
    ;


    private Integer value;
    private String name;
    private String field;
    private String orderField;

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public String getOrderField() {
        return orderField;
    }

    TimeType(Integer value, String name, String field,String orderField) {
        this.value = value;
        this.name = name;
        this.field = field;
        this.orderField = orderField;
    }

    /**
     * Scans values() in order. An unmatched number such as 9 falls back to BET_TIME instead of
     * null, while a null argument throws NullPointerException when it is unboxed.
     */
    public static TimeType getValue(Integer value) {
        for (TimeType t : TimeType.values()) {
            if (t.getValue().intValue() == value.intValue()) {
                return t;
            }
        }
        return TimeType.BET_TIME;
    }
}
