/*
 * Serializable pair of thresholds that define a valid member: a required recharge amount and a
 * required bet amount. Both are nullable Doubles with no default, so they read as null until set.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;

/**
 * 
 * @Description:有效会员配置
 */
public class ValidUserConfig implements Serializable {
    private static final long serialVersionUID = 5454155825314635342L;
    /**
     * 充值要求
     */
    private Double rechMoney;
    /**
     * 投注要求
     */
    private Double betMoney;

    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }

    public Double getBetMoney() {
        return betMoney;
    }

    public void setBetMoney(Double betMoney) {
        this.betMoney = betMoney;
    }
}
