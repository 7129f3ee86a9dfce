/*
 * Extends the recharge order filter with fields used only for history: audit time bounds, point
 * and discount flags, remarks, auditor, list filters, and a sort column. Every inherited field
 * still applies, so a history query can combine both sets. The class only holds values; building
 * conditions from them happens elsewhere.
 */
package com.cz.gameplat.payment.query;

import java.util.Date;
import java.util.List;

/**
 * Filter fields for the recharge order history; an unset field is null and adds no condition.
 */
public class RechargeOrderHistoryQuery extends RechargeOrderQuery {

    /**
     * This subclass has its own fixed serialVersionUID, separate from the parent's.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A list form of the inherited single userAccount. Nothing here stops a caller from setting
     * both.
     */
    private List<String> accountList;

    /**
     * Bounds are stored as given, and nothing here checks that from is not after to. Either bound
     * can be null.
     */
    private Date auditTimeFrom;

    private Date auditTimeTo;

    /**
     * Boxed flags, so null means no filter while 0 is a real value to match.
     */
    private Integer pointFlag;

    private Integer discountFlag;

    private String remarks;

    private String auditorAccount;

    /**
     * A null list and an empty list are different values. This class does not turn one into the
     * other.
     */
    private List<Integer> discountTypes;

    private List<String> payTypes;

    /**
     * auditTime or addTime
     */
    private String orderBy;

    public List<String> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<String> accountList) {
        this.accountList = accountList;
    }

    public Date getAuditTimeFrom() {
        return auditTimeFrom;
    }

    public void setAuditTimeFrom(Date auditTimeFrom) {
        this.auditTimeFrom = auditTimeFrom;
    }

    public Date getAuditTimeTo() {
        return auditTimeTo;
    }

    public void setAuditTimeTo(Date auditTimeTo) {
        this.auditTimeTo = auditTimeTo;
    }

    public Integer getPointFlag() {
        return pointFlag;
    }

    public void setPointFlag(Integer pointFlag) {
        this.pointFlag = pointFlag;
    }

    public Integer getDiscountFlag() {
        return discountFlag;
    }

    public void setDiscountFlag(Integer discountFlag) {
        this.discountFlag = discountFlag;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAuditorAccount() {
        return auditorAccount;
    }

    public void setAuditorAccount(String auditorAccount) {
        this.auditorAccount = auditorAccount;
    }

    public List<Integer> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<Integer> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<String> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<String> payTypes) {
        this.payTypes = payTypes;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
