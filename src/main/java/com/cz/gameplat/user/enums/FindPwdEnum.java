package com.cz.gameplat.user.enums;

/**
 * 找回密码申请状态 (user_findpwd.status); 3 marks a request cancelled by a password change.
 */
public enum FindPwdEnum {

    /** 待重置 */
    STATUS_NO(1);

    private Integer value;

    FindPwdEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
