/*
 * Enumerates recharge codes as (catalog, value, name) triples grouped by catalog: catalog 0 holds
 * order statuses, 2 holds recharge modes and 3 holds yes/no flags, and get finds a constant by its
 * catalog and value pair.
 */
package com.cz.gameplat.payment.enums;

import java.util.Arrays;

/**
 * @Description: 充值枚举，按 catalog 分组
 * @ClassName: RechargeEnum
 */
public enum RechargeEnum {

    RECHARGE_STATUS_NO(0,1,"未受理"),
    RECHARGE_STATUS_YES(0,2,"受理中"),
    RECHARGE_STATUS_SUCCESS(0,3,"已入款"),
    RECHARGE_STATUS_FALSE(0,4,"已取消"),
    RECHARGE_MODE_1(2,1,"转账汇款"),
    RECHARGE_MODE_2(2,2,"在线支付"),
    RECHARGE_MODE_3(2,3,"后台转入"),

    RECHARGE__YES(3,1,"是"),
    RECHARGE__NO(3,0,"否")
    ;

    private Integer catalog;
    private Integer value;
    private String name;

    RechargeEnum(int catalog, int value, String name) {
        this.catalog = catalog;
        this.value = value;
        this.name = name;
    }

    /**
     * Private, so outside code can reach a constant by catalog only through get.
     */
    private Integer getCatalog() {
        return catalog;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
    /**
     * Scans the constants in declaration order and returns the first one whose catalog and value
     * both match, or null if none does; for example get(2, 3) gives RECHARGE_MODE_3, while get(1,
     * 1) gives null because no constant uses catalog 1. Value alone is not unique: value 1 appears
     * in catalogs 0, 2 and 3.
     */
    public static RechargeEnum get(int catalog,int value) {
        return Arrays.stream(values()).filter(em -> em.getCatalog().intValue()== catalog && em.getValue().intValue() == value).findFirst().orElse(null);
    }
}
