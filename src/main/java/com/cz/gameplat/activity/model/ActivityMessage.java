/*
 * A two-field result holder. code is a primitive int, so it reads 0 until set and can never be
 * null.
 */
package com.cz.gameplat.activity.model;

import java.io.Serializable;

/**
 * 活动操作的结果:状态码(或新增记录的id)及提示信息
 */
public class ActivityMessage implements Serializable {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
