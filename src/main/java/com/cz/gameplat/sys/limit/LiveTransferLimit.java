/*
 * Holds the live-game transfer limits as a plain bean with no table mapping: two interval
 * settings, two daily count caps and two daily amount caps. Every field is a wrapper left null
 * until set, so code that reads a limit must handle null before unboxing, for example before
 * comparing a count.
 */
package com.cz.gameplat.sys.limit;

import java.io.Serializable;

/**
 * 真人额度转换限制: seconds between transfers, and daily count and amount caps, each way.
 */
public class LiveTransferLimit implements Serializable {
    private static final long serialVersionUID = 5562040335146478211L;

    private Integer inTimeInterval;
    private Integer outTimeInterval;
    private Integer dayInMaxCount;
    private Integer dayOutMaxCount;
    /**
     * The amount caps are Double, so any sums compared against them carry binary floating-point
     * rounding.
     */
    private Double dayInMaxLimit;
    private Double dayOutMaxLimit;

    public Integer getInTimeInterval() {
        return inTimeInterval;
    }

    public void setInTimeInterval(Integer inTimeInterval) {
        this.inTimeInterval = inTimeInterval;
    }

    public Integer getOutTimeInterval() {
        return outTimeInterval;
    }

    public void setOutTimeInterval(Integer outTimeInterval) {
        this.outTimeInterval = outTimeInterval;
    }

    public Integer getDayInMaxCount() {
        return dayInMaxCount;
    }

    public void setDayInMaxCount(Integer dayInMaxCount) {
        this.dayInMaxCount = dayInMaxCount;
    }

    public Integer getDayOutMaxCount() {
        return dayOutMaxCount;
    }

    public void setDayOutMaxCount(Integer dayOutMaxCount) {
        this.dayOutMaxCount = dayOutMaxCount;
    }

    public Double getDayInMaxLimit() {
        return dayInMaxLimit;
    }

    public void setDayInMaxLimit(Double dayInMaxLimit) {
        this.dayInMaxLimit = dayInMaxLimit;
    }

    public Double getDayOutMaxLimit() {
        return dayOutMaxLimit;
    }

    public void setDayOutMaxLimit(Double dayOutMaxLimit) {
        this.dayOutMaxLimit = dayOutMaxLimit;
    }
}
