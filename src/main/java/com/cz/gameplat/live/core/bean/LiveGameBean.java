/*
 * Holds one live platform's code, display name, betting-time text and on/off status as a bean that
 * has a constructor and getters but no setters, so it cannot change once built.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;

/**
 * 真人平台开关: status "0" is open.
 */
public class LiveGameBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String betTimeDesc;
    /**
     * Kept as a String rather than a number, so the open value is the text "0".
     */
    private String status;

    /**
     * All four arguments are Strings, so swapping two of them still compiles.
     */
    public LiveGameBean(String code, String name, String betTimeDesc, String status) {
        this.code = code;
        this.name = name;
        this.betTimeDesc = betTimeDesc;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getBetTimeDesc() {
        return betTimeDesc;
    }

    public String getStatus() {
        return status;
    }
}
