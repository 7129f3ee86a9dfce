/*
 * Holds a recharge channel's limits: an amount cap switch and its value, a time window switch with
 * start and end hours, and which channel types to show. The static helpers and toString convert it
 * to and from JSON through fastjson. Because fastjson maps properties through getters and setters,
 * renaming an accessor changes the JSON keys.
 */
package com.cz.gameplat.payment.bean;

import com.alibaba.fastjson.JSON;

/**
 * 充值渠道限额
 */
public class ChannelLimitsBean {

    /**
     * 是否限制充值 1--启用
     */
    private Integer limitStatus;
    /**
     * 金额
     */
    private double limitAmount;

    /**
     * 限时 1--启用
     */
    private Integer channelTimeStatus;

    /**
     * 充值起始时间 单位小时
     */
    private Integer channelTimeStart;

    /**
     * 充值结束时间 单位小时
     */
    private Integer channelTimeEnd;

    /**
     * 展示的充值渠道类型
     */
    private String channelShows;

    /**
     * Leaves limitAmount at 0.0 and every other field null.
     */
    public ChannelLimitsBean() {
    }

    /**
     * Sets all six fields in declaration order; limitAmount is a primitive here, so it cannot be
     * null.
     */
    public ChannelLimitsBean(Integer limitStatus, double limitAmount, Integer channelTimeStatus, Integer channelTimeStart, Integer channelTimeEnd, String channelShows) {
        this.limitStatus = limitStatus;
        this.limitAmount = limitAmount;
        this.channelTimeStatus = channelTimeStatus;
        this.channelTimeStart = channelTimeStart;
        this.channelTimeEnd = channelTimeEnd;
        this.channelShows = channelShows;
    }

    public Integer getLimitStatus() {
        return limitStatus;
    }

    public void setLimitStatus(Integer limitStatus) {
        this.limitStatus = limitStatus;
    }

    /**
     * Boxes the primitive field, so it never returns null and gives 0.0 when no amount was set.
     */
    public Double getLimitAmount() {
        return limitAmount;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException instead of clearing the
     * amount.
     */
    public void setLimitAmount(Double limitAmount) {
        this.limitAmount = limitAmount;
    }

    public void setLimitAmount(double limitAmount) {
        this.limitAmount = limitAmount;
    }

    public Integer getChannelTimeStatus() {
        return channelTimeStatus;
    }

    public void setChannelTimeStatus(Integer channelTimeStatus) {
        this.channelTimeStatus = channelTimeStatus;
    }

    public Integer getChannelTimeStart() {
        return channelTimeStart;
    }

    public void setChannelTimeStart(Integer channelTimeStart) {
        this.channelTimeStart = channelTimeStart;
    }

    public Integer getChannelTimeEnd() {
        return channelTimeEnd;
    }

    public void setChannelTimeEnd(Integer channelTimeEnd) {
        this.channelTimeEnd = channelTimeEnd;
    }

    public String getChannelShows() {
        return channelShows;
    }

    public void setChannelShows(String channelShows) {
        this.channelShows = channelShows;
    }


    /**
     * Reads JSON in the shape written by conver2LimitStr, mapping keys to the setters.
     */
    public static ChannelLimitsBean conver2Bean(String beanStr){
        return JSON.parseObject(beanStr, ChannelLimitsBean.class);
    }

    public static String conver2LimitStr(ChannelLimitsBean payChannelLimitAmountBean){
        return JSON.toJSONString(payChannelLimitAmountBean);
    }

    @Override
    public String toString() {
        // Gives the same JSON text as conver2LimitStr, so a logged bean shows its stored form.
        return JSON.toJSONString(this);
    }
}
