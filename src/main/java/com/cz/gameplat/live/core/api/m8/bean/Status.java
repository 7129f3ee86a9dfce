package com.cz.gameplat.live.core.api.m8.bean;

/**
 * M8注单状态; P (pending) is not settled yet.
 */
public enum Status {
    P("P");

    private final String code;

    Status(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
