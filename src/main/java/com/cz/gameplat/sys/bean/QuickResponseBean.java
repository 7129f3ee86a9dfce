/*
 * Carries the type and message text of a quick reply, used both as query criteria and as the data
 * of a new entry; unset fields stay null.
 */
package com.cz.gameplat.sys.bean;

import java.io.Serializable;

/**
 * 快速回复查询/新增参数
 */
public class QuickResponseBean implements Serializable {
    private static final long serialVersionUID = -3101386394331702218L;

    private String type;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
