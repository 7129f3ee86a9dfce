/*
 * Holds one rebate configuration row of live_rebate_config, made up only of an id key and a money
 * amount.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 真人退水配置, ordered by money.
 */
@Table(name = "live_rebate_config")
public class LiveRebateConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * money is a nullable Double, so any sort or comparison by money must handle a row with no
     * value.
     */
    private Double money;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "money")
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
