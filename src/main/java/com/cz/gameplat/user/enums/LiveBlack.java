/*
 * Live-casino blacklist kinds keyed by the string codes "1" to "3", with a case-insensitive lookup
 * and a map from code to description.
 */
package com.cz.gameplat.user.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 真人黑名单类型
 * Package: com.cz.gameplat.user.enums
 *
 */
public enum LiveBlack {
    Convert("1","额度转换"),
    Login("2","登录游戏"),
    Rebate("3","真人返水");
    String value;
    String desc;
    LiveBlack(String v, String d){
        value = v;
        desc = d;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * No match gives null instead of an exception, and so does a null argument, because
     * StringUtils.equalsIgnoreCase treats null and non-null as unequal.
     */
    public static LiveBlack getByValue(String v) {
        return Arrays.stream(LiveBlack.values()).filter(bl -> StringUtils.equalsIgnoreCase(bl.getValue(),v)).findFirst().orElse(null);
    }

    /**
     * A new map is built on each call, and it is keyed by the distinct codes.
     */
    public static Map<String, String> MapInfo() {
       return Arrays.stream(LiveBlack.values()).collect(Collectors.toMap(LiveBlack::getValue, LiveBlack::getDesc));
    }
}
