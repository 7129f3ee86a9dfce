/*
 * Maps each bet blacklist state to its stored Integer code, 0 or 1, and a label.
 */
package com.cz.gameplat.sys.enums;

/**
 * 注单的黑名单标记 (user_bet.black).
 */
public enum UserBlack {
    def(0, "正常"),
    black(1, "黑名单");

    private final Integer value;

    /**
     * getName returns this label, while Enum.name() gives def or black.
     */
    private final String name;

    UserBlack(Integer value, String name) {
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
