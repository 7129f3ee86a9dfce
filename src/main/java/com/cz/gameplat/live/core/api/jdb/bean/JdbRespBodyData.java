/*
 * Wraps a single boxed balance, which reads back as null, not 0.0, when it was never set.
 */
package com.cz.gameplat.live.core.api.jdb.bean;

import java.io.Serializable;

/**
 * JDB会员信息
 */
public class JdbRespBodyData implements Serializable {
    private static final long serialVersionUID = 1L;

    private Double balance;

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }
}
