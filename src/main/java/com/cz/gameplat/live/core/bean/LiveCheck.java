/*
 * Carries one summary of transaction rows (a row count, an amount total and the latest row's time)
 * as a serializable bean with plain getters and setters.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;

/**
 * 今日流水笔数、金额合计与最近一笔的时间(epoch seconds).
 */
public class LiveCheck implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All three fields are boxed, so each reads as null until its setter runs, and a caller
     * unboxing one must check it first.
     */
    private Integer count;
    private Double sum;
    private Long addTime;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getSum() {
        return sum;
    }

    public void setSum(Double sum) {
        this.sum = sum;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }
}
