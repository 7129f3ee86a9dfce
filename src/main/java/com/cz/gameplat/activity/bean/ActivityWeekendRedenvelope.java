/*
 * compareTo and equals look at different fields: ordering is by money, while equals and hashCode
 * use only id. Two tiers with the same money therefore compare as 0 but stay unequal unless their
 * ids match, so a TreeSet keeps only one of them while a HashSet keeps both.
 */
package com.cz.gameplat.activity.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 周末红包的一档:当日充值达到money即可领取该档红包。
 * 按money从小到大排序,同一id视为同一档。
 */
public class ActivityWeekendRedenvelope implements Serializable, Comparable<ActivityWeekendRedenvelope> {

    private Integer id;
    /**该档所需的当日充值金额*/
    private Double money;
    /**0:未领取 1:已领取*/
    private String isUsed;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }

    @Override
    public int compareTo(ActivityWeekendRedenvelope o) {
        // Both money values are unboxed, so sorting a list that holds a tier with null money
        // throws NullPointerException.
        return Double.compare(money, o.getMoney());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityWeekendRedenvelope)) {
            return false;
        }
        // Two tiers whose ids are both null count as equal, because Objects.equals treats two
        // nulls as equal.
        return Objects.equals(id, ((ActivityWeekendRedenvelope) o).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
