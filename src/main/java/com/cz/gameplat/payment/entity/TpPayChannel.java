/*
 * Row holder for one pay channel in the tp_pay_channel table. A channel joins a merchant id with a
 * third-party pay type code, and offers that pairing to a list of user levels. It also keeps an
 * ordering value, its own recharge counters, and a JSON document of limits. The column mapping is
 * on the getters and nothing is validated here.
 */
package com.cz.gameplat.payment.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 支付渠道: a pay type of a merchant offered to some user levels
 */
@Table(name = "tp_pay_channel")
public class TpPayChannel implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    private Date addTime;

    private Date updateTime;

    /**
     * The merchant side of the pairing described on the class; a plain Long with no object
     * reference.
     */
    private Long merchantId;

    /**
     * 第三方支付类型编码 (tp_pay_type.code)
     */
    private String tpPayType;

    private Integer status;

    /**
     * 会员层级, comma separated
     */
    private String userLevels;

    /**
     * Boxed, so it may be null; how null ranks against numbers is up to whoever sorts.
     */
    private Integer sort;

    /**
     * These counters belong to the channel and are separate from the merchant's own totals.
     */
    private Long rechargeTimes;

    private Double rechargeAmount;

    /**
     * {@link com.cz.gameplat.payment.bean.ChannelLimitsBean} JSON
     */
    private String limitInfo;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Column(name = "merchant_id")
    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    @Column(name = "tp_pay_type")
    public String getTpPayType() {
        return tpPayType;
    }

    public void setTpPayType(String tpPayType) {
        this.tpPayType = tpPayType;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Column(name = "user_levels")
    public String getUserLevels() {
        return userLevels;
    }

    public void setUserLevels(String userLevels) {
        this.userLevels = userLevels;
    }

    @Column(name = "sort")
    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    @Column(name = "recharge_times")
    public Long getRechargeTimes() {
        return rechargeTimes;
    }

    public void setRechargeTimes(Long rechargeTimes) {
        this.rechargeTimes = rechargeTimes;
    }

    @Column(name = "recharge_amount")
    public Double getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(Double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    @Column(name = "limit_info")
    public String getLimitInfo() {
        return limitInfo;
    }

    public void setLimitInfo(String limitInfo) {
        this.limitInfo = limitInfo;
    }

}
