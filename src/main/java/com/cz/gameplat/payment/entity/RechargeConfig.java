/*
 * Holds the recharge_config row for one recharge mode and pay type. It gives the allowed amount
 * range, the interval between recharges, the normal and discount dml figures, and when and how a
 * recharge discount applies, with its caps. It also holds a verification-code switch and whether
 * entry is limited after a cancelled transfer. Fields are set and read through plain getter and
 * setter pairs, with column names on the getters and id as @Id. No method checks ranges or
 * combines values.
 */
package com.cz.gameplat.payment.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 充值配置, per recharge mode and pay type
 */
@Table(name = "recharge_config")
public class RechargeConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * {@link com.cz.gameplat.payment.constant.RechargeMode} value
     */
    private Integer mode;

    private String payType;

    private Double minAmount;

    private Double maxAmount;

    /**
     * 充值间隔
     */
    private Integer minPeriod;

    /**
     * 常态打码量比例
     */
    private Double normalDmlRate;

    /**
     * 优惠打码量倍数
     */
    private Double discountDmlMultiple;

    /**
     * 0 从不, 1 每次充值, 2 首充
     */
    private Integer rechargeDiscountTrigger;

    /**
     * {@link com.cz.gameplat.payment.constant.RechargeDiscountMode} value
     */
    private Integer rechargeDiscountMode;

    private Double rechargeDiscountValue;

    private Double rechargeDiscountMaxAmount;

    private Double otherDiscountMaxAmount;

    private Integer validateCodeEnabled;

    /**
     * 取消转账入款后是否限制入款
     */
    private Integer disableAfterCancelled;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "mode")
    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    @Column(name = "pay_type")
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Nothing here keeps minAmount at or below maxAmount, and either may be null, so callers
     * comparing an amount must handle both cases.
     */
    @Column(name = "min_amount")
    public Double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Double minAmount) {
        this.minAmount = minAmount;
    }

    @Column(name = "max_amount")
    public Double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Double maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * minPeriod carries no unit in this class; it is a bare Integer.
     */
    @Column(name = "min_period")
    public Integer getMinPeriod() {
        return minPeriod;
    }

    public void setMinPeriod(Integer minPeriod) {
        this.minPeriod = minPeriod;
    }

    /**
     * normalDmlRate is a rate and discountDmlMultiple a multiple, by their comments. Applying them
     * to an amount is not done in this class.
     */
    @Column(name = "normal_dml_rate")
    public Double getNormalDmlRate() {
        return normalDmlRate;
    }

    public void setNormalDmlRate(Double normalDmlRate) {
        this.normalDmlRate = normalDmlRate;
    }

    @Column(name = "discount_dml_multiple")
    public Double getDiscountDmlMultiple() {
        return discountDmlMultiple;
    }

    public void setDiscountDmlMultiple(Double discountDmlMultiple) {
        this.discountDmlMultiple = discountDmlMultiple;
    }

    /**
     * Values 0, 1 and 2 are listed in the field comment, but the setter still accepts any other
     * Integer, or null.
     */
    @Column(name = "recharge_discount_trigger")
    public Integer getRechargeDiscountTrigger() {
        return rechargeDiscountTrigger;
    }

    public void setRechargeDiscountTrigger(Integer rechargeDiscountTrigger) {
        this.rechargeDiscountTrigger = rechargeDiscountTrigger;
    }

    @Column(name = "recharge_discount_mode")
    public Integer getRechargeDiscountMode() {
        return rechargeDiscountMode;
    }

    public void setRechargeDiscountMode(Integer rechargeDiscountMode) {
        this.rechargeDiscountMode = rechargeDiscountMode;
    }

    /**
     * rechargeDiscountValue is stored apart from rechargeDiscountMode; nothing here ties the two
     * together or checks the value.
     */
    @Column(name = "recharge_discount_value")
    public Double getRechargeDiscountValue() {
        return rechargeDiscountValue;
    }

    public void setRechargeDiscountValue(Double rechargeDiscountValue) {
        this.rechargeDiscountValue = rechargeDiscountValue;
    }

    /**
     * The two caps are separate Doubles, one named for recharge discounts and one for other
     * discounts.
     */
    @Column(name = "recharge_discount_max_amount")
    public Double getRechargeDiscountMaxAmount() {
        return rechargeDiscountMaxAmount;
    }

    public void setRechargeDiscountMaxAmount(Double rechargeDiscountMaxAmount) {
        this.rechargeDiscountMaxAmount = rechargeDiscountMaxAmount;
    }

    @Column(name = "other_discount_max_amount")
    public Double getOtherDiscountMaxAmount() {
        return otherDiscountMaxAmount;
    }

    public void setOtherDiscountMaxAmount(Double otherDiscountMaxAmount) {
        this.otherDiscountMaxAmount = otherDiscountMaxAmount;
    }

    /**
     * validateCodeEnabled and disableAfterCancelled are Integer switches whose values are not
     * defined in this class.
     */
    @Column(name = "validate_code_enabled")
    public Integer getValidateCodeEnabled() {
        return validateCodeEnabled;
    }

    public void setValidateCodeEnabled(Integer validateCodeEnabled) {
        this.validateCodeEnabled = validateCodeEnabled;
    }

    @Column(name = "disable_after_cancelled")
    public Integer getDisableAfterCancelled() {
        return disableAfterCancelled;
    }

    public void setDisableAfterCancelled(Integer disableAfterCancelled) {
        this.disableAfterCancelled = disableAfterCancelled;
    }

}
