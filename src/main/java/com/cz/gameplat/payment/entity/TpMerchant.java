/*
 * Row holder for a third-party merchant account in the tp_merchant table, with its column mapping
 * declared on the getters. A merchant names its interface by code string, not by id. It carries
 * its own JSON parameters, plus running recharge and withdraw counts and amounts. Every value is
 * stored as given; this class does no validation or arithmetic.
 */
package com.cz.gameplat.payment.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 第三方商户
 */
@Table(name = "tp_merchant")
public class TpMerchant implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    private Date addTime;

    private Date updateTime;

    private String name;

    /**
     * 接口编码 (tp_interface.code)
     */
    private String tpInterface;

    /**
     * Boxed Integer with no allowed values defined in this class, and it may be null.
     */
    private Integer status;

    /**
     * 商户参数 (JSON), handed to the dispatcher as merchantParameters
     */
    private String parameters;

    /**
     * A free-text column; its format is not fixed by this class.
     */
    private String payTypes;

    /**
     * The counters are boxed, so a row with no value reads as null rather than 0. Callers that add
     * to them must handle null first.
     */
    private Long rechargeTimes;

    /**
     * Amounts are held as Double, so sums are binary floating-point values, not exact decimals.
     */
    private Double rechargeAmount;

    private Long withdrawTimes;

    private Double withdrawAmount;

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

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "tp_interface")
    public String getTpInterface() {
        return tpInterface;
    }

    public void setTpInterface(String tpInterface) {
        this.tpInterface = tpInterface;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Column(name = "parameters")
    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Column(name = "pay_types")
    public String getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(String payTypes) {
        this.payTypes = payTypes;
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

    @Column(name = "withdraw_times")
    public Long getWithdrawTimes() {
        return withdrawTimes;
    }

    public void setWithdrawTimes(Long withdrawTimes) {
        this.withdrawTimes = withdrawTimes;
    }

    @Column(name = "withdraw_amount")
    public Double getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(Double withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

}
