/*
 * Integer operation codes 1 to 8 for changes to balance and points: adding or reducing balance,
 * the recharge and withdrawal counting variants, and adding or reducing points.
 */
package com.cz.gameplat.user.enums;

/**
 * modifyMoney 枚举类
 * Package:com.cz.gameplat.user.enums
 *
 */
public enum ModifyMoneyEnum {
    /**增加余额    */
    MODIFY_MONEY_ADD(1),
    /**计算充值    */
    MODIFY_MONEY_COUNT_RECH(2),
    /**计算充值    */
    MODIFY_COUNT_RECH(3),
    /**减少余额   */
    MONDIFY_MONEY_REDUCE(4),
    /**计算提款    */
    MODIFY_MONEY_COUNT_CASH(5),
    /**计算提款    */
    MODIFY_COUNT_CASH(6),
    /**增加积分 */
    MODIFY_POINTS_ADD(7),
    /**减少积分 */
    MODIFY_POINTS_REDUCE(8);

    private Integer value;

    ModifyMoneyEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
