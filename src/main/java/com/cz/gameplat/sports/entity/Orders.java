/*
 * Represents one row of the orders table. It takes the shared bet fields from OrdersBase and adds
 * sports, timeout, exception and confirm-time state. Five fields here repeat names from the base
 * class: retimeset, superName, userType, black and reportDate. Because the accessors below
 * override the base ones, an Orders object keeps those five values in its own fields, and these
 * accessors never touch the base copies.
 */
package com.cz.gameplat.sports.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Table;

@Table(name = "orders")
public class Orders extends OrdersBase {
	/**
	 * type is a primitive int, so an unset value reads as 0; its getter has no column name, and
	 * neither do the getters of the two boolean flags below.
	 */
	private int type; // 是否体育
	private String superName; // 直属上级
	private String userType;
	private Boolean black;
	private Date reportDate;
	private String retimeset;
	private boolean overTimeUnConfirmed; // 是否已超时未确认
	private boolean exceptionOrderFlag;  // 是否异常订单标识
	private Date confirmTime ;//帐号盈亏率扣除发放时间

	/**
	 * Overrides the base accessor to add a column name, which the base getUserType lacks; the same
	 * holds for the retimeset, black, reportDate and superName accessors in this class.
	 */
	@Column(name = "user_type")
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public Orders() {
		super();

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Column(name = "retimeset")
	public String getRetimeset() {
		return retimeset;
	}

	public void setRetimeset(String retimeset) {
		this.retimeset = retimeset;
	}

	public boolean isOverTimeUnConfirmed() {
		return overTimeUnConfirmed;
	}

	public void setOverTimeUnConfirmed(boolean overTimeUnConfirmed) {
		this.overTimeUnConfirmed = overTimeUnConfirmed;
	}

	@Column(name = "black")
	public Boolean getBlack() {
		return black;
	}

	public void setBlack(Boolean black) {
		this.black = black;
	}

	@Column(name = "report_date")
	public Date getReportDate() {
		return reportDate;
	}

	public void setReportDate(Date reportDate) {
		this.reportDate = reportDate;
	}

	@Column(name = "super_name")
	public String getSuperName() {
		return superName;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}

	public boolean isExceptionOrderFlag() {
		return exceptionOrderFlag;
	}

	public void setExceptionOrderFlag(boolean exceptionOrderFlag) {
		this.exceptionOrderFlag = exceptionOrderFlag;
	}
	@Column(name = "confirm_time")
	public Date getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(Date confirmTime) {
		this.confirmTime = confirmTime;
	}

	
	
}
