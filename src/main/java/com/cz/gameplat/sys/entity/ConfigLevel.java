/*
 * Serializable holder for one member-level upgrade rule: the target level, the number of recharges
 * required and the recharge amount required. The getters and setters are plain and do no checks,
 * and every field starts as null.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;

/**
 * 
 * @Description:会员等级提升配置
 */
public class ConfigLevel implements Serializable {
    private static final long serialVersionUID = 421615384093672003L;
    /**
     * 要提升的会员等级
     */
    private String Level;
    /**
     * 充值次数要求
     */
    private Long RechCount;
    /**
     * 充值金额要求
     */
    private Long RechMoney;

    /**
     * Returns the target level as text, or null if it was never set, since the field has no
     * default.
     */
    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public Long getRechCount() {
        return RechCount;
    }

    public void setRechCount(Long rechCount) {
        RechCount = rechCount;
    }

    public Long getRechMoney() {
        return RechMoney;
    }

    public void setRechMoney(Long rechMoney) {
        RechMoney = rechMoney;
    }

}
