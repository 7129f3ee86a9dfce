/*
 * Member configuration flags come in three pairs: enabled or disabled, system or user type, and
 * frontend or backend use. Codes overlap across pairs (CONFIG_ENABLE_NO and CONFIG_TYPE_SYS are
 * both 1), so a code only has meaning inside its pair.
 */
package com.cz.gameplat.user.enums;

/**
 * 会员参数枚举
 * Package:com.cz.gameplat.user.enums
 *
 */
public enum ConfigEnum {
    /**参数启用  */
    CONFIG_ENABLE_YES(0,"参数启用"),
    /**参数禁用   */
    CONFIG_ENABLE_NO(1,"参数禁用"),
    /**系统参数   */
    CONFIG_TYPE_SYS(1,"系统参数"),
    /**用户参数   */
    CONFIG_TYPE_USER(2,"用户参数"),
    /**前端参数使用  */
    RESULT_ASCRIPTION_WEB(-1,"前端使用"),
    /**后端参数使用  */
    RESULT_ASCRIPTION_BACKEND(0,"后端使用");

    private Integer value;
    private String desc;

    ConfigEnum(Integer value,String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
