/*
 * Carries the data part of a provider reply. The same class serves error replies, which carry code
 * and message, and balance replies, so fields that a reply lacks stay null.
 */
package com.cz.gameplat.live.core.api.bbin.bean;

import java.io.Serializable;

/**
 * BBIN返回数据: an error code and message, or a member balance.
 */
public class BBinData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String message;
    /**
     * Boxed, so it stays null until set.
     */
    private Double balance;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }
}
