/*
 * Carries one lucky-game transaction request: busType, desc and orderNo must be non-null under
 * Bean Validation, with messages taken from the named keys. OtthService.accept treats money as the
 * signed balance change and bill amount, and validMoney as lucky 打码量.
 */
package com.cz.gameplat.otth.bean;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

public class Otth implements Serializable {

    @NotNull(message = "{busType.notNull}")
    private String busType;
    /**
     * Positive credits the balance and negative debits it; starts at 0.00 so an omitted value
     * still compares in OtthService.
     */
    private Double money = 0.00;
    /**
     * Added to the user's lucky 打码量 only when greater than zero.
     */
    private Double validMoney = 0.00;
    @NotNull(message = "{desc.notNull}")
    private String desc;
    @NotNull(message = "{orderNo.notNull}")
    private String orderNo;

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getValidMoney() {
        return validMoney;
    }

    public void setValidMoney(Double validMoney) {
        this.validMoney = validMoney;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
