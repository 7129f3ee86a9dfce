/*
 * Holds one wheel prize with pass-through accessors. compareTo sorts prizes by ascending prizeId,
 * and the class defines no equals, so two Prize objects are equal only if they are the same
 * instance.
 */
package com.cz.gameplat.activity.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 大转盘奖项,保存在规则的block(JSON数组)中,按prizeId排序
 */
public class Prize implements Serializable, Comparable<Prize> {

    private Integer prizeId;
    /**中奖概率,如0.05*/
    private BigDecimal probability;
    /**剩余数量*/
    private Integer quantity;
    /**转盘角度上限*/
    private String max;
    /**转盘角度下限*/
    private String min;
    /**
     * prizeMoney is a String, unlike probability, so any arithmetic on it must parse it first, and
     * parsing fails on text that is not a number.
     */
    private String prizeMoney;
    private String prizeName;

    public Integer getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(Integer prizeId) {
        this.prizeId = prizeId;
    }

    /**
     * A BigDecimal keeps a value such as 0.05 exact, which a double could not.
     */
    public BigDecimal getProbability() {
        return probability;
    }

    public void setProbability(BigDecimal probability) {
        this.probability = probability;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getPrizeMoney() {
        return prizeMoney;
    }

    public void setPrizeMoney(String prizeMoney) {
        this.prizeMoney = prizeMoney;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    @Override
    public int compareTo(Prize o) {
        // Both prizeIds are unboxed, so sorting throws NullPointerException if any prizeId is
        // null. Equal ids compare as 0 and keep no defined order between them.
        return Integer.compare(prizeId, o.getPrizeId());
    }
}
