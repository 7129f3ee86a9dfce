/*
 * The ways a member account was created, each with an Integer code from 1 to 5 and a label from
 * getDesc, running from added by an admin to hijacked member.
 */
package com.cz.gameplat.user.enums;

/**
 * 注册类型枚举
 * Package:com.cz.gameplat.user.enums
 *
 */
public enum RegisterTypes {
    /**后台添加    */
    ADMIN_ADD(1,"后台添加"),
    /**推广注册    */
    EXTENSION(2,"推广注册"),
    /**在线注册   */
    ONLINE(3,"在线注册"),
    /**代理添加    */
    DL_ADD(4,"代理添加"),
    /**劫持会员    */
    HIJACK(5,"劫持会员");

    private Integer value;
    private String desc;

    RegisterTypes(Integer value, String desc) {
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
