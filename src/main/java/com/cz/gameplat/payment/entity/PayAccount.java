/*
 * Carries one pay_account row for a receiving account. It holds the account's name, number, owner,
 * bank and bank address, a QR code and the member levels the account is shown to. It also has an
 * order remark with its own status flag, sort order and status, limits kept as JSON text, a
 * recharge count and amount, and a sub pay type. Every property is a plain getter and setter pair
 * with its column named on the getter, and id is marked @Id. No method here checks or converts a
 * value.
 */
package com.cz.gameplat.payment.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 收款账户 (bank transfer)
 */
@Table(name = "pay_account")
public class PayAccount implements Serializable {

    /**
     * Kept fixed so serialized copies still read back after changes that leave the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    private Date addTime;

    private Date updateTime;

    private String name;

    private String account;

    private String owner;

    private String payType;

    private String bankName;

    private String bankAddress;

    private String qrCode;

    /**
     * 会员层级, comma separated
     */
    private String userLevels;

    private String remarks;

    private String orderRemark;

    /**
     * 0 启用
     */
    private Integer orderRemarkStatus;

    private Integer sort;

    private Integer status;

    /**
     * {@link com.cz.gameplat.payment.bean.ChannelLimitsBean} JSON
     */
    private String limitInfo;

    private Long rechargeTimes;

    private Double rechargeAmount;

    /**
     * {@link com.cz.gameplat.payment.enums.SubPayTypeEnum} code
     */
    private String subPayType;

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

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Column(name = "owner")
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Column(name = "pay_type")
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Column(name = "bank_name")
    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @Column(name = "bank_address")
    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    @Column(name = "qr_code")
    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * userLevels is one string, so matching a single level means splitting on commas. For example,
     * "1,3,5" holds levels 1, 3 and 5, and nothing here trims spaces or removes duplicates.
     */
    @Column(name = "user_levels")
    public String getUserLevels() {
        return userLevels;
    }

    public void setUserLevels(String userLevels) {
        this.userLevels = userLevels;
    }

    @Column(name = "remarks")
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Column(name = "order_remark")
    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    /**
     * Only 0 is documented as enabled; other values and null are left to callers to interpret.
     */
    @Column(name = "order_remark_status")
    public Integer getOrderRemarkStatus() {
        return orderRemarkStatus;
    }

    public void setOrderRemarkStatus(Integer orderRemarkStatus) {
        this.orderRemarkStatus = orderRemarkStatus;
    }

    @Column(name = "sort")
    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * The limits are kept as raw JSON text. This class neither parses nor validates it, so a
     * malformed string is stored and returned unchanged.
     */
    @Column(name = "limit_info")
    public String getLimitInfo() {
        return limitInfo;
    }

    public void setLimitInfo(String limitInfo) {
        this.limitInfo = limitInfo;
    }

    @Column(name = "recharge_times")
    public Long getRechargeTimes() {
        return rechargeTimes;
    }

    public void setRechargeTimes(Long rechargeTimes) {
        this.rechargeTimes = rechargeTimes;
    }

    /**
     * A Double amount inherits binary rounding: adding 0.1 and 0.2 gives 0.30000000000000004, so
     * sums kept here can drift by tiny fractions.
     */
    @Column(name = "recharge_amount")
    public Double getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(Double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    /**
     * Holds the enum's code as a String, so an unknown code is stored without complaint.
     */
    @Column(name = "sub_pay_type")
    public String getSubPayType() {
        return subPayType;
    }

    public void setSubPayType(String subPayType) {
        this.subPayType = subPayType;
    }

}
