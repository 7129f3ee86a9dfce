/*
 * Carries the filter fields for recharge order searches, with one getter and setter per field and
 * no logic. Several filters come in both a single-value and a list form (mode/modes,
 * status/statuses, payAccountOwner/payAccountOwners). Numeric and time filters come as from/to
 * pairs. Nothing here ties the members of a pair together, so callers may set both.
 * RechargeOrderHistoryQuery extends it with history-only fields.
 */
package com.cz.gameplat.payment.query;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Filter fields for recharge orders; an unset field is null and adds no condition.
 */
public class RechargeOrderQuery implements Serializable {

    /**
     * Fixed at 1. The subclass has a separate value of its own.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both user id and account are held; this class does not require them to refer to the same
     * user.
     */
    private Long userId;

    private String userAccount;

    private String orderNo;

    /**
     * The same holds for superId and superAccount: both may be set independently.
     */
    private Long superId;

    private String superAccount;

    /**
     * An exact path value, next to the prefix form below. A caller picks one or sets both.
     */
    private String superPath;

    private String superPathStartsWith;

    /**
     * The single form of modes. Setting one does not clear the other.
     */
    private Integer mode;

    private List<Integer> modes;

    private String payType;

    private Long payAccountId;

    /**
     * The single form of payAccountOwners, following the same pattern as mode and status.
     */
    private String payAccountOwner;

    private List<String> payAccountOwners;

    /**
     * An interface code string, matching the tpInterface code held on TpMerchant.
     */
    private String tpInterface;

    /**
     * Merchant and channel ids are Long, the same type as the ids on TpMerchant and TpPayChannel.
     */
    private Long tpMerchantId;

    private Long tpPayChannelId;

    /**
     * Two separate amount ranges, total and plain, each with from/to bounds held as boxed Doubles.
     * For example, totalAmountFrom 100.0 with totalAmountTo null leaves the upper end open.
     */
    private Double totalAmountFrom;

    private Double totalAmountTo;

    private Double amountFrom;

    private Double amountTo;

    /**
     * Time bounds are stored as given, with no check that from is not after to.
     */
    private Date addTimeFrom;

    private Date addTimeTo;

    /**
     * The single form of statuses. A null here and a null list both leave that filter unset.
     */
    private Integer status;

    private List<Integer> statuses;

    /**
     * A list of Integer values; this class does not define what they mean.
     */
    private List<Integer> pointFlagModes;

    /**
     * Levels are Strings here, while TpPayChannel keeps its levels as one comma-separated string.
     */
    private List<String> userLevels;

    private String userType;

    /**
     * ASC or DESC
     */
    private String order;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Long getSuperId() {
        return superId;
    }

    public void setSuperId(Long superId) {
        this.superId = superId;
    }

    public String getSuperAccount() {
        return superAccount;
    }

    public void setSuperAccount(String superAccount) {
        this.superAccount = superAccount;
    }

    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    public String getSuperPathStartsWith() {
        return superPathStartsWith;
    }

    public void setSuperPathStartsWith(String superPathStartsWith) {
        this.superPathStartsWith = superPathStartsWith;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public List<Integer> getModes() {
        return modes;
    }

    public void setModes(List<Integer> modes) {
        this.modes = modes;
    }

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

    public String getPayAccountOwner() {
        return payAccountOwner;
    }

    public void setPayAccountOwner(String payAccountOwner) {
        this.payAccountOwner = payAccountOwner;
    }

    public List<String> getPayAccountOwners() {
        return payAccountOwners;
    }

    public void setPayAccountOwners(List<String> payAccountOwners) {
        this.payAccountOwners = payAccountOwners;
    }

    public String getTpInterface() {
        return tpInterface;
    }

    public void setTpInterface(String tpInterface) {
        this.tpInterface = tpInterface;
    }

    public Long getTpMerchantId() {
        return tpMerchantId;
    }

    public void setTpMerchantId(Long tpMerchantId) {
        this.tpMerchantId = tpMerchantId;
    }

    public Long getTpPayChannelId() {
        return tpPayChannelId;
    }

    public void setTpPayChannelId(Long tpPayChannelId) {
        this.tpPayChannelId = tpPayChannelId;
    }

    public Double getTotalAmountFrom() {
        return totalAmountFrom;
    }

    public void setTotalAmountFrom(Double totalAmountFrom) {
        this.totalAmountFrom = totalAmountFrom;
    }

    public Double getTotalAmountTo() {
        return totalAmountTo;
    }

    public void setTotalAmountTo(Double totalAmountTo) {
        this.totalAmountTo = totalAmountTo;
    }

    public Double getAmountFrom() {
        return amountFrom;
    }

    public void setAmountFrom(Double amountFrom) {
        this.amountFrom = amountFrom;
    }

    public Double getAmountTo() {
        return amountTo;
    }

    public void setAmountTo(Double amountTo) {
        this.amountTo = amountTo;
    }

    public Date getAddTimeFrom() {
        return addTimeFrom;
    }

    public void setAddTimeFrom(Date addTimeFrom) {
        this.addTimeFrom = addTimeFrom;
    }

    public Date getAddTimeTo() {
        return addTimeTo;
    }

    public void setAddTimeTo(Date addTimeTo) {
        this.addTimeTo = addTimeTo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Integer> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<Integer> statuses) {
        this.statuses = statuses;
    }

    public List<Integer> getPointFlagModes() {
        return pointFlagModes;
    }

    public void setPointFlagModes(List<Integer> pointFlagModes) {
        this.pointFlagModes = pointFlagModes;
    }

    public List<String> getUserLevels() {
        return userLevels;
    }

    public void setUserLevels(List<String> userLevels) {
        this.userLevels = userLevels;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

}
