/*
 * Lists notice categories, each with a display name, a numeric code string and a per-level flag of
 * "0" or "1". get maps a stored code back to its constant. getAll returns every constant in
 * declaration order. Only Recharge and RechargeDomain carry the flag "1".
 */
package com.cz.gameplat.sys.enums;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 *  消息类型
 */
public enum NoticeType {

    /**
     * 滚动公告
     */
    Scroll("滚动公告", "1", "0"),
    /**
     *  登录公告
     */
    Login("登录公告", "2", "0"),
    /**
     * 推广公告
     */
    Spread("推广公告", "3", "0"),
    /**
     * 注册公告
     */
    Register("注册公告", "4", "0"),
    /**
     * 彩票公告
     */
    Lottery("彩票公告", "5", "0"),
    /**
     * 体育公告
     */
    Sports("体育公告", "6", "0"),
    /**
     * 充值公告
     */
    Recharge("充值公告", "7", "1"),
    /**
     * 手机端弹窗公告
     */
    App("手机端弹窗公告", "8", "0"),
    /**
     * 充值维护
     */
    RechargeDomain("充值维护", "9", "1"),

    Live("真人游戏公告","10","0");


    String name;
    String value;
    String isLevel;  //是否分层 0 否  1是

    NoticeType(String name, String value,String isLevel) {
        this.name = name;
        this.value = value;
        this.isLevel=isLevel;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
    public String getIsLevel(){
        return isLevel;
    }
    /**
     * Does a linear scan by code. It returns null both for a null code and for a code with no
     * match: get("9") gives RechargeDomain, while get("11") gives null.
     */
    public static NoticeType get(String value) {
        if(value == null) return null;
        Optional<NoticeType> noticeType = Arrays.stream(NoticeType.values()).filter(t -> t.getValue().equals(value)).findFirst();
        if(noticeType.isPresent()) {
            return noticeType.get();
        }
        return null;
    }

    /**
     * Arrays.asList wraps the fresh array from values(), so the list is fixed-size, and adding or
     * removing entries throws.
     */
    public static List<NoticeType> getAll() {
        return Arrays.asList(values());
    }
}
