/*
 * Describes one pay_type row: a name and a code, three Integer switches, a status and a sort
 * order, plus add and update times. The switches are bank_flag, transfer_enabled and
 * online_pay_enabled. The class only stores values, through getter and setter pairs whose @Column
 * names give the row layout, with id as the @Id.
 */
package com.cz.gameplat.payment.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 站点支付类型
 */
@Table(name = "pay_type")
public class PayType implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Date addTime;

    private Date updateTime;

    private String name;

    private String code;

    private Integer bankFlag;

    private Integer transferEnabled;

    private Integer onlinePayEnabled;

    private Integer status;

    private Integer sort;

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

    /**
     * code is a String, the same type as the pay_type columns in pay_account, recharge_config and
     * recharge_order.
     */
    @Column(name = "code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "bank_flag")
    public Integer getBankFlag() {
        return bankFlag;
    }

    public void setBankFlag(Integer bankFlag) {
        this.bankFlag = bankFlag;
    }

    /**
     * The switches are boxed Integers whose values are not defined here, so null is possible, and
     * unboxing it into an int throws NullPointerException.
     */
    @Column(name = "transfer_enabled")
    public Integer getTransferEnabled() {
        return transferEnabled;
    }

    public void setTransferEnabled(Integer transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    @Column(name = "online_pay_enabled")
    public Integer getOnlinePayEnabled() {
        return onlinePayEnabled;
    }

    public void setOnlinePayEnabled(Integer onlinePayEnabled) {
        this.onlinePayEnabled = onlinePayEnabled;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * sort is only stored; nothing in this class orders PayType objects by it.
     */
    @Column(name = "sort")
    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

}
