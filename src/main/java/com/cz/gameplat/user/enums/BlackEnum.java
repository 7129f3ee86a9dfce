/*
 * Blacklist categories with Integer codes 0 to 3, read through getValue; nothing maps a code back
 * to its constant.
 */
package com.cz.gameplat.user.enums;

/**
 * 黑名单枚举
 * Package:com.cz.gameplat.user.enums
 *
 */
public enum BlackEnum {
    /**真人返水   */
    BLACK_TYPE_LIVE_RETURN(0),
    /**优惠   */
    BLACK_TYPE_YOUHUI(1),
    /**彩票返水   */
    BLACK_TYPE_FC_RETURN(2),
    /**体育返水   */
    BLACK_TYPE_SPORT_RETURN(3);

    private Integer value;

    BlackEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
