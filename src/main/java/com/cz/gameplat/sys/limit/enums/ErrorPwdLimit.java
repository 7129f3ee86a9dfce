/*
 * Lists the two ways a login handles repeated wrong passwords, each with its stored code, 0 or 1,
 * and a label.
 */
package com.cz.gameplat.sys.limit.enums;

/**
 * 密码错误的限制方式 (LoginLimit.errorPwdLimit).
 */
public enum ErrorPwdLimit {
    DEFAULT(0, "连续错误次数超限后禁止登录"),
    ADMIN_RELIEVE(1, "超限后由后台解除");

    private final Integer value;

    /**
     * getName returns this label, not Enum.name(), which gives DEFAULT or ADMIN_RELIEVE.
     */
    private final String name;

    ErrorPwdLimit(Integer value, String name) {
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
