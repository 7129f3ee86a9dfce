/*
 * Holds a JDB bet-record reply as a text status plus a list of JdbBetData entries; the getter
 * returns that list itself, not a copy.
 */
package com.cz.gameplat.live.core.api.jdb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * JDB注单 {status, data}
 */
public class JdbBetRecordRep implements Serializable {
    private static final long serialVersionUID = 1L;

    private String status;
    private List<JdbBetData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<JdbBetData> getData() {
        return data;
    }

    public void setData(List<JdbBetData> data) {
        this.data = data;
    }
}
