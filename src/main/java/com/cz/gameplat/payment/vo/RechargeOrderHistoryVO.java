/*
 * Holds one row of recharge totals grouped per receiving pay account: the pay type, the account's
 * id, number, owner and bank, then the order count and the summed amount, discount and total. The
 * class only stores values. Every field is boxed or a String, so an unfilled one reads as null.
 */
package com.cz.gameplat.payment.vo;

import java.io.Serializable;

/**
 * Recharge totals per receiving account. userAccount carries the order count.
 */
public class RechargeOrderHistoryVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String payType;

    /**
     * The id of the receiving pay account the totals are grouped by.
     */
    private Long payAccountId;

    /**
     * The account number, owner and bank name describe the pay account and are copied alongside
     * its id.
     */
    private String payAccountAccount;

    private String payAccountOwner;

    private String payAccountBankName;

    /**
     * 订单数
     */
    private String userAccount;

    /**
     * Sum of the cash amounts of the grouped orders.
     */
    private Double amount;

    /**
     * Sum of the discounts of the grouped orders.
     */
    private Double totalDiscountAmount;

    /**
     * Sum of the totals of the grouped orders.
     */
    private Double totalAmount;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public Long getPayAccountId() {
        return payAccountId;
    }

    public void setPayAccountId(Long payAccountId) {
        this.payAccountId = payAccountId;
    }

    public String getPayAccountAccount() {
        return payAccountAccount;
    }

    public void setPayAccountAccount(String payAccountAccount) {
        this.payAccountAccount = payAccountAccount;
    }

    public String getPayAccountOwner() {
        return payAccountOwner;
    }

    public void setPayAccountOwner(String payAccountOwner) {
        this.payAccountOwner = payAccountOwner;
    }

    public String getPayAccountBankName() {
        return payAccountBankName;
    }

    public void setPayAccountBankName(String payAccountBankName) {
        this.payAccountBankName = payAccountBankName;
    }

    /**
     * Holds an order count as text, not an account name, so callers must parse it before doing
     * arithmetic.
     */
    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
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

}
