/*
 * Holds one row of third-party payment statistics. It keeps counts and amounts split into
 * automatic and manual, the pay type and interface each as a name plus a code, discount and grand
 * totals, an overall count, a cancel count, and an audit time kept as a String. No method derives
 * one field from another, so totalCount and the totals hold exactly what callers set. Every field
 * except auditTime starts at zero or an empty string, so an unset value reads as 0 or "" rather
 * than null.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;

public class ReportThirdPartyVo implements Serializable {

    private static final long serialVersionUID = -2225578238525127731L;
    /**
     * Stored as text with no default, so it is null until set, and nothing here parses or checks
     * its format.
     */
    private String auditTime;
	private Integer autoCount = 0;
	private Integer manualCount = 0;
	private Double autoAmount = 0d;
	private Double manualAmount = 0d;
	/**
	 * The name and code pairs default to "" independently, and setting one does not fill the
	 * other.
	 */
	private String tpPayTypeName = "";
	private String tpPayTypeCode = "";
	private String tpInterfaceName = "";
	private String tpInterfaceCode = "";
	private Double autoTotalDiscountAmount = 0d;
	private Double manualTotalDiscountAmount = 0d;
	private Double autoTotalAmount = 0d;
	private Double manualTotalAmount = 0d;
	/**
	 * Not kept in step with autoCount and manualCount. For example, 3 automatic and 2 manual still
	 * leave it 0 unless it is set to 5.
	 */
	private Integer totalCount = 0;
	private Integer cancelCount = 0;


	/**
	 * Setters assign directly, so passing null replaces the zero or empty default.
	 */
	public Integer getAutoCount() {
		return autoCount;
	}
	public void setAutoCount(Integer autoCount) {
		this.autoCount = autoCount;
	}
	public Integer getManualCount() {
		return manualCount;
	}
	public void setManualCount(Integer manualCount) {
		this.manualCount = manualCount;
	}
	public Double getAutoAmount() {
		return autoAmount;
	}
	public void setAutoAmount(Double autoAmount) {
		this.autoAmount = autoAmount;
	}
	public Double getManualAmount() {
		return manualAmount;
	}
	public void setManualAmount(Double manualAmount) {
		this.manualAmount = manualAmount;
	}
	public Double getAutoTotalDiscountAmount() {
		return autoTotalDiscountAmount;
	}
	public void setAutoTotalDiscountAmount(Double autoTotalDiscountAmount) {
		this.autoTotalDiscountAmount = autoTotalDiscountAmount;
	}

	public String getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}

	public String getTpPayTypeName() {
		return tpPayTypeName;
	}

	public void setTpPayTypeName(String tpPayTypeName) {
		this.tpPayTypeName = tpPayTypeName;
	}

	public String getTpInterfaceName() {
		return tpInterfaceName;
	}

	public void setTpInterfaceName(String tpInterfaceName) {
		this.tpInterfaceName = tpInterfaceName;
	}
	public Double getManualTotalDiscountAmount() {
		return manualTotalDiscountAmount;
	}
	public void setManualTotalDiscountAmount(Double manualTotalDiscountAmount) {
		this.manualTotalDiscountAmount = manualTotalDiscountAmount;
	}

	public Double getAutoTotalAmount() {
		return autoTotalAmount;
	}

	public void setAutoTotalAmount(Double autoTotalAmount) {
		this.autoTotalAmount = autoTotalAmount;
	}

	public Double getManualTotalAmount() {
		return manualTotalAmount;
	}

	public void setManualTotalAmount(Double manualTotalAmount) {
		this.manualTotalAmount = manualTotalAmount;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getCancelCount() {
		return cancelCount;
	}

	public void setCancelCount(Integer cancelCount) {
		this.cancelCount = cancelCount;
	}

	public String getTpPayTypeCode() {
		return tpPayTypeCode;
	}

	public void setTpPayTypeCode(String tpPayTypeCode) {
		this.tpPayTypeCode = tpPayTypeCode;
	}

	public String getTpInterfaceCode() {
		return tpInterfaceCode;
	}

	public void setTpInterfaceCode(String tpInterfaceCode) {
		this.tpInterfaceCode = tpInterfaceCode;
	}
}
