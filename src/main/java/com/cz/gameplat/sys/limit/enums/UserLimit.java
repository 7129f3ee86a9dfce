/*
 * Pairs each admin account limit state with its stored code, 0 or 1, and a label.
 */
package com.cz.gameplat.sys.limit.enums;

/**
 * 管理员账号的限制状态 (admin.limited).
 */
public enum UserLimit {
    DEFAULT(0, "正常"),
    ERROR_PWD_NUM(1, "密码错误次数超限");

    private final Integer value;

    /**
     * getName returns this label, not Enum.name(), which gives DEFAULT or ERROR_PWD_NUM.
     */
    private final String name;

    UserLimit(Integer value, String name) {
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
