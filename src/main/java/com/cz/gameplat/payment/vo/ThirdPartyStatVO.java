/*
 * Holds one row of online recharge statistics per audit day, interface and pay type: the order
 * count and the summed amount, discount and total, plus the code and display name of both the
 * interface and the pay type. The class only stores values. Every field is boxed or a String, so
 * an unfilled one reads as null.
 */
package com.cz.gameplat.payment.vo;

import java.io.Serializable;

/**
 * Online recharge totals per audit day, interface and pay type.
 */
public class ThirdPartyStatVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * yyyy-MM-dd
     */
    private String auditTime;

    /**
     * The number of orders in the group, boxed so it can be null.
     */
    private Integer count;

    /**
     * Sum of the cash amounts of the group's orders.
     */
    private Double amount;

    private Double totalDiscountAmount;

    /**
     * Sum of the totals of the group's orders.
     */
    private Double totalAmount;

    private String tpInterfaceName;

    /**
     * The interface code; the name field next to it is its display label.
     */
    private String tpInterfaceCode;

    private String tpPayTypeName;

    /**
     * The pay type code; the name field next to it is its display label.
     */
    private String tpPayTypeCode;

    /**
     * The day is kept as text rather than a Date, so it sorts and compares only as a string.
     */
    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(Double totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTpInterfaceName() {
        return tpInterfaceName;
    }

    public void setTpInterfaceName(String tpInterfaceName) {
        this.tpInterfaceName = tpInterfaceName;
    }

    public String getTpInterfaceCode() {
        return tpInterfaceCode;
    }

    public void setTpInterfaceCode(String tpInterfaceCode) {
        this.tpInterfaceCode = tpInterfaceCode;
    }

    public String getTpPayTypeName() {
        return tpPayTypeName;
    }

    public void setTpPayTypeName(String tpPayTypeName) {
        this.tpPayTypeName = tpPayTypeName;
    }

    public String getTpPayTypeCode() {
        return tpPayTypeCode;
    }

    public void setTpPayTypeCode(String tpPayTypeCode) {
        this.tpPayTypeCode = tpPayTypeCode;
    }

}
