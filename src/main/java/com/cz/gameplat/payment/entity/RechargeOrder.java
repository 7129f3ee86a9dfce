/*
 * Records one recharge_order row. It holds the member with their super id, account and path, the
 * recharge mode and pay type, the receiving account, and the third-party interface, merchant and
 * channel. It also holds the amounts with their discount and dml figures, status flags, remarks,
 * IP and audit data. Apart from getter and setter pairs whose @Column names give the row layout,
 * with id as the @Id, the only behaviour is toString, which serializes the whole object to JSON
 * with fastjson. Related rows are kept as copied values and ids, not object links, so reading an
 * order needs no other entity.
 */
package com.cz.gameplat.payment.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户充值订单
 */
@Table(name = "recharge_order")
public class RechargeOrder implements Serializable {

    /**
     * Kept fixed so serialized copies still read back after changes that leave the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    private String orderNo;

    private Long userId;

    private String userAccount;

    private String userType;

    private String userLevel;

    private String userColor;

    private Long superId;

    private String superAccount;

    private String superPath;

    /**
     * {@link com.cz.gameplat.payment.constant.RechargeMode} value
     */
    private Integer mode;

    private String payType;

    private String payTypeName;

    private Long payAccountId;

    private String payAccountAccount;

    private String payAccountOwner;

    private String payAccountBankName;

    private String tpInterface;

    private String tpInterfaceName;

    private Long tpMerchantId;

    private String tpMerchantName;

    private Long tpPayChannelId;

    /**
     * 充值金额
     */
    private Double amount;

    /**
     * 优惠金额
     */
    private Double discountAmount;

    /**
     * 优惠打码量
     */
    private Double discountDml;

    /**
     * 常态打码量
     */
    private Double normalDml;

    /**
     * 到账金额
     */
    private Double totalAmount;

    /**
     * {@link com.cz.gameplat.payment.constant.RechargeStatus} value
     */
    private Integer status;

    /**
     * {@link com.cz.gameplat.payment.constant.TrueFalse}: counted as a recharge
     */
    private Integer pointFlag;

    /**
     * {@link com.cz.gameplat.payment.constant.TrueFalse}: the discount is a recharge discount
     */
    private Integer discountRechargeFlag;

    /**
     * {@link DiscountType} value
     */
    private Integer discountType;

    private String remarks;

    private String ipAddress;

    private Date addTime;

    private Date updateTime;

    private Date auditTime;

    private String auditorAccount;

    private String auditRemarks;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * orderNo is a String separate from the numeric id; nothing here generates or checks it.
     */
    @Column(name = "order_no")
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * userId is the numeric member key. The userAccount, userType, userLevel and userColor beside
     * it are copied values held on the order row.
     */
    @Column(name = "user_id")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Column(name = "user_account")
    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Column(name = "user_type")
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Column(name = "user_level")
    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    @Column(name = "user_color")
    public String getUserColor() {
        return userColor;
    }

    public void setUserColor(String userColor) {
        this.userColor = userColor;
    }

    @Column(name = "super_id")
    public Long getSuperId() {
        return superId;
    }

    public void setSuperId(Long superId) {
        this.superId = superId;
    }

    @Column(name = "super_account")
    public String getSuperAccount() {
        return superAccount;
    }

    public void setSuperAccount(String superAccount) {
        this.superAccount = superAccount;
    }

    /**
     * superPath is kept as a single string with no format defined here.
     */
    @Column(name = "super_path")
    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    /**
     * mode is an Integer from RechargeMode. It sits next to a String payType and payTypeName,
     * which is kept as a copy.
     */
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

    @Column(name = "pay_type_name")
    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    /**
     * payAccountId is a plain Long, not a PayAccount reference. The account number, owner and bank
     * name beside it are copies held on this row, so later edits to pay_account do not reach them
     * through this class.
     */
    @Column(name = "pay_account_id")
    public Long getPayAccountId() {
        return payAccountId;
    }

    public void setPayAccountId(Long payAccountId) {
        this.payAccountId = payAccountId;
    }

    @Column(name = "pay_account_account")
    public String getPayAccountAccount() {
        return payAccountAccount;
    }

    public void setPayAccountAccount(String payAccountAccount) {
        this.payAccountAccount = payAccountAccount;
    }

    @Column(name = "pay_account_owner")
    public String getPayAccountOwner() {
        return payAccountOwner;
    }

    public void setPayAccountOwner(String payAccountOwner) {
        this.payAccountOwner = payAccountOwner;
    }

    @Column(name = "pay_account_bank_name")
    public String getPayAccountBankName() {
        return payAccountBankName;
    }

    public void setPayAccountBankName(String payAccountBankName) {
        this.payAccountBankName = payAccountBankName;
    }

    /**
     * The tp fields name the interface, merchant and channel as strings and Long ids. Like the pay
     * account fields, they are values, not links.
     */
    @Column(name = "tp_interface")
    public String getTpInterface() {
        return tpInterface;
    }

    public void setTpInterface(String tpInterface) {
        this.tpInterface = tpInterface;
    }

    @Column(name = "tp_interface_name")
    public String getTpInterfaceName() {
        return tpInterfaceName;
    }

    public void setTpInterfaceName(String tpInterfaceName) {
        this.tpInterfaceName = tpInterfaceName;
    }

    @Column(name = "tp_merchant_id")
    public Long getTpMerchantId() {
        return tpMerchantId;
    }

    public void setTpMerchantId(Long tpMerchantId) {
        this.tpMerchantId = tpMerchantId;
    }

    @Column(name = "tp_merchant_name")
    public String getTpMerchantName() {
        return tpMerchantName;
    }

    public void setTpMerchantName(String tpMerchantName) {
        this.tpMerchantName = tpMerchantName;
    }

    @Column(name = "tp_pay_channel_id")
    public Long getTpPayChannelId() {
        return tpPayChannelId;
    }

    public void setTpPayChannelId(Long tpPayChannelId) {
        this.tpPayChannelId = tpPayChannelId;
    }

    /**
     * amount, discountAmount and totalAmount are Doubles, so arithmetic on them carries binary
     * rounding; 0.1 + 0.2 evaluates to 0.30000000000000004, not 0.3.
     */
    @Column(name = "amount")
    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    @Column(name = "discount_amount")
    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * discountDml and normalDml hold the two dml figures separately; no method here adds them or
     * relates them to amount.
     */
    @Column(name = "discount_dml")
    public Double getDiscountDml() {
        return discountDml;
    }

    public void setDiscountDml(Double discountDml) {
        this.discountDml = discountDml;
    }

    @Column(name = "normal_dml")
    public Double getNormalDml() {
        return normalDml;
    }

    public void setNormalDml(Double normalDml) {
        this.normalDml = normalDml;
    }

    @Column(name = "total_amount")
    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * status, pointFlag and discountRechargeFlag take values from the linked constant classes, but
     * the setters accept any Integer or null.
     */
    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Column(name = "point_flag")
    public Integer getPointFlag() {
        return pointFlag;
    }

    public void setPointFlag(Integer pointFlag) {
        this.pointFlag = pointFlag;
    }

    @Column(name = "discount_recharge_flag")
    public Integer getDiscountRechargeFlag() {
        return discountRechargeFlag;
    }

    public void setDiscountRechargeFlag(Integer discountRechargeFlag) {
        this.discountRechargeFlag = discountRechargeFlag;
    }

    /**
     * discountType holds a DiscountType value code, not a DiscountType id or object.
     */
    @Column(name = "discount_type")
    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    @Column(name = "remarks")
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * ipAddress is kept as text with no format check.
     */
    @Column(name = "ip_address")
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * addTime and updateTime are not filled by this class; callers set both.
     */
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

    /**
     * auditTime, auditorAccount and auditRemarks are independent of updateTime; nothing here sets
     * them together.
     */
    @Column(name = "audit_time")
    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    @Column(name = "auditor_account")
    public String getAuditorAccount() {
        return auditorAccount;
    }

    public void setAuditorAccount(String auditorAccount) {
        this.auditorAccount = auditorAccount;
    }

    @Column(name = "audit_remarks")
    public String getAuditRemarks() {
        return auditRemarks;
    }

    public void setAuditRemarks(String auditRemarks) {
        this.auditRemarks = auditRemarks;
    }

    /**
     * fastjson walks the getters, so every property appears in the text, including userAccount,
     * ipAddress and payAccountAccount. Under fastjson's default settings, null properties are left
     * out. A field added with a getter shows up automatically.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
