/*
 * Wraps a GG reply: an Integer status code with its message, plus a balance, a url and a list of
 * GgBetRecordRep bets, each of which is null when it was never set.
 */
package com.cz.gameplat.live.core.api.gg;

import java.io.Serializable;
import java.util.List;

/**
 * GG接口返回; code 0 is success.
 */
public class GgRespBody implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Check for success with Integer.valueOf(0).equals(code); a bare code == 0 unboxes the field
     * and throws NullPointerException when code is null.
     */
    private Integer code;
    private String msg;
    private Double balance;
    private String url;
    private List<GgBetRecordRep> recordList;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<GgBetRecordRep> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<GgBetRecordRep> recordList) {
        this.recordList = recordList;
    }
}
