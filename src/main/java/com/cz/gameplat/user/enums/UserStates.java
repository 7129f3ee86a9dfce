package com.cz.gameplat.user.enums;

/**
 * 用户状态 (user_info.state, admin.state). Login locks an account by setting state 2 after too many
 * wrong passwords (ErrorPwdLimit.ADMIN_RELIEVE); such an account may still reach the login's own
 * limit check, but deals no money.
 */
public enum UserStates {

    /** 停用 */
    DISABLE(0),

    /** 正常 */
    DEFAULT(1);

    private Integer value;

    UserStates(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public static boolean isLogin(Integer state) {
        return state != null && !DISABLE.getValue().equals(state);
    }

    public static boolean isMoneyDeal(Integer state) {
        return DEFAULT.getValue().equals(state);
    }
}
