/*
 * Holds the single filter for the current-orders query: the match type whose table is searched.
 */
package com.cz.gameplat.sports.bean;

/**
 * 即时注单查询条件
 */
public class QueryCurOrder {

    // 赛事类型（表名），如 ft_ft_r
    private String subType;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
