/*
 * Describes a DG member as a set of independent properties with pass-through getters and setters;
 * DgReqBody and DgRespBody each hold one in their member field.
 */
package com.cz.gameplat.live.core.api.dg.bean;

import java.io.Serializable;

/**
 * DG会员
 */
public class DgMember implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    /**
     * amount and balance are separate fields and nothing here keeps them in step, so each one must
     * be set on its own.
     */
    private Double amount;
    private String currencyName;
    /**
     * Boxed, so a limit that was never set reads back as null rather than 0.0.
     */
    private Double winLimit;
    private Double balance;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public Double getWinLimit() {
        return winLimit;
    }

    public void setWinLimit(Double winLimit) {
        this.winLimit = winLimit;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }
}
