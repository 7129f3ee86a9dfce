/*
 * Lists the categories of system warnings, each with a code and a display name.
 */
package com.cz.gameplat.sys.enums;

import java.util.Arrays;

public enum SysWarnTypeEnums {

    COLLECT("collect", "采集"),
    LOTTERY("lottery", "开奖结果"),
    OPEN_TURN("open_turn", "期号"),
    SPORT_SETTLE("sport_settle", "体育结算"),
    ;

    private String code;

    private String name;

    SysWarnTypeEnums(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * This is an instance method, so it must be called on some constant. An unknown code makes
     * Optional.get throw NoSuchElementException.
     */
    public SysWarnTypeEnums getByCode(String code) {
        return Arrays.stream(values()).filter(e -> e.getCode().equals(code)).findFirst().get();
    }

    public String getCode() {
        return code;
    }

    /**
     * The setters change the shared enum constant itself, so a change is seen everywhere that
     * constant is used.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
