/*
 * Order states, each with a Chinese display name and a numeric code. The codes (0, 1, 18, 21, 26)
 * are not consecutive, so convert by value, not by ordinal.
 */
package com.cz.gameplat.esports.constants;

public enum EsportsOrderStatusEnum {
    NORMAL("正常", 0L),
    CANCEL("取消", 1L),
    SETTLED("结算成功", 18L),
    SETTLING("结算中", 21L),
    RESET_SETTLED("重新结算", 26L);

    private String name;
    private long value;


    EsportsOrderStatusEnum(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }
    public long getValue() {
        return value;
    }

}
