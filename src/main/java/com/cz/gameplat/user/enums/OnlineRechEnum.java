/*
 * Online recharge providers, each with an int type code from 1 to 3 and a display description;
 * there is no lookup from code back to provider.
 */
package com.cz.gameplat.user.enums;

public enum OnlineRechEnum {
    /**宝付	 */
    BAOFU(1, "宝付"),

    /**闪付	 */
    SHANFU(2, "闪付"),

    /**汇通	 */
    HUITONG(3, "汇通");

    private int type;
    private String desc;

    public final int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    OnlineRechEnum(final int type, final String desc) {
        this.type = type;
        this.desc = desc;
    }

}
