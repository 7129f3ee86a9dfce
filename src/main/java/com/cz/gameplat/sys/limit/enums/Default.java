/*
 * Pairs each register-field state, optional or required, with its stored code, 0 or 1, and a
 * label.
 */
package com.cz.gameplat.sys.limit.enums;

/**
 * 注册字段是否必填 (RegisterLimit switches).
 */
public enum Default {
    DEFAULT(0, "非必填"),
    REQUIRED(1, "必填");

    private final Integer value;

    /**
     * getName returns this label, not Enum.name(), which gives DEFAULT or REQUIRED.
     */
    private final String name;

    Default(Integer value, String name) {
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
