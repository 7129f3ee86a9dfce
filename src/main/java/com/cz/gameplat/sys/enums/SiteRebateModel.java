/*
 * Pairs each site rebate mode with its stored Integer code and a display label.
 */
package com.cz.gameplat.sys.enums;

/**
 * 站点返点模式 (system_config.site_rebate_model).
 */
public enum SiteRebateModel {
    def(0, "默认模式"),
    fixed(1, "固定奖金模式");

    private final Integer value;

    /**
     * getName returns this label, while Enum.name() still gives the constant, such as fixed.
     */
    private final String name;

    SiteRebateModel(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
