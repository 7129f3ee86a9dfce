/*
 * Holds a payout merchant's cash range and the levels it serves, and converts them to and from
 * JSON with fastjson. The static helpers and toString all use the same JSON form, so a string
 * written by conver2LimitStr reads back through conver2Bean.
 */
package com.cz.gameplat.proxypay.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 代付商户限额JSON (pp_merchant.mer_limits): the cash range and the user levels a merchant pays.
 */
public class ProxyPayMerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double maxLimitCash;

    private Double minLimitCash;

    /**
     * 会员层级, comma separated
     */
    private String userLever;

    /**
     * JSON.parseObject needs this no-arg constructor to create the bean.
     */
    public ProxyPayMerBean() {
    }

    /**
     * The argument order is maximum, then minimum, then levels. Swapping the first two silently
     * stores a reversed range, because nothing here checks it.
     */
    public ProxyPayMerBean(Double maxLimitCash, Double minLimitCash, String userLever) {
        this.maxLimitCash = maxLimitCash;
        this.minLimitCash = minLimitCash;
        this.userLever = userLever;
    }

    public Double getMaxLimitCash() {
        return maxLimitCash;
    }

    public void setMaxLimitCash(Double maxLimitCash) {
        this.maxLimitCash = maxLimitCash;
    }

    public Double getMinLimitCash() {
        return minLimitCash;
    }

    public void setMinLimitCash(Double minLimitCash) {
        this.minLimitCash = minLimitCash;
    }

    public String getUserLever() {
        return userLever;
    }

    public void setUserLever(String userLever) {
        this.userLever = userLever;
    }

    /**
     * Parses with fastjson. Properties whose JSON keys match the setter names are filled; the
     * others stay null.
     */
    public static ProxyPayMerBean conver2Bean(String beanStr) {
        return JSON.parseObject(beanStr, ProxyPayMerBean.class);
    }

    /**
     * Writes the bean as JSON through its getters, in the form conver2Bean reads.
     */
    public static String conver2LimitStr(ProxyPayMerBean proxyPayMerBean) {
        return JSON.toJSONString(proxyPayMerBean);
    }

    /**
     * Gives the same JSON as conver2LimitStr, so logging a bean prints its limits.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
