/*
 * A standalone log row for the orders_logs table, not derived from OrdersBase. It records a
 * settlement's amounts, type, content and timestamps, together with a second set of result, result
 * status and return money values. Getters carry the column names and the setters follow in one
 * block; no method does more than read or write its field.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "orders_logs")
public class OrdersLogs {
	/**
	 * All numeric fields are primitives, so an unset value reads as 0 rather than null; id is a
	 * long and orderID an int, while OrdersBase keeps OrderID as a Long.
	 */
	private long id;
	private String typeGid;
	private int userId;
	private int orderID;
	// 用户额度
	private double result;
	private double money;
	private double returnMoney;

	/**
	 * settledDate and create_at are Strings rather than Dates as in OrdersBase, so their format is
	 * whatever the caller writes.
	 */
	private String settledDate;
	private String settleType;
	private String settledContent;

	private String create_at;

	private double oldResult;
	private int oldResultStatus;
	private double oldReturnMoney;
	private int pOrderID;
	
	@Id
	@Column(name = "id")
	public long getId() {
		return id;
	}

	@Column(name = "typeGid")
	public String getTypeGid() {
		return typeGid;
	}

	@Column(name = "userId")
	public int getUserId() {
		return userId;
	}

	@Column(name = "orderID")
	public int getOrderID() {
		return orderID;
	}

	@Column(name = "result")
	public double getResult() {
		return result;
	}

	@Column(name = "money")
	public double getMoney() {
		return money;
	}

	@Column(name = "returnMoney")
	public double getReturnMoney() {
		return returnMoney;
	}

	@Column(name = "settledDate")
	public String getSettledDate() {
		return settledDate;
	}

	@Column(name = "settledContent")
	public String getSettledContent() {
		return settledContent;
	}

	@Column(name = "create_at")
	public String getCreate_at() {
		return create_at;
	}

	@Column(name = "oldResult")
	public double getOldResult() {
		return oldResult;
	}

	@Column(name = "oldResultStatus")
	public int getOldResultStatus() {
		return oldResultStatus;
	}

	@Column(name = "oldReturnMoney")
	public double getOldReturnMoney() {
		return oldReturnMoney;
	}

	/**
	 * pOrderID is an int like orderID, and its accessors keep the lowercase p after get and set.
	 */
	@Column(name = "pOrderID")
	public int getpOrderID() {
		return pOrderID;
	}

	/**
	 * The column is settledType while the field and accessors use settleType, so the name in
	 * queries differs from the one in code.
	 */
	@Column(name = "settledType")
	public String getSettleType() {
		return settleType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTypeGid(String typeGid) {
		this.typeGid = typeGid;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public void setResult(double result) {
		this.result = result;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setReturnMoney(double returnMoney) {
		this.returnMoney = returnMoney;
	}

	public void setSettledDate(String settledDate) {
		this.settledDate = settledDate;
	}

	public void setSettledContent(String settledContent) {
		this.settledContent = settledContent;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public void setOldResult(double oldResult) {
		this.oldResult = oldResult;
	}

	public void setOldResultStatus(int oldResultStatus) {
		this.oldResultStatus = oldResultStatus;
	}

	public void setOldReturnMoney(double oldReturnMoney) {
		this.oldReturnMoney = oldReturnMoney;
	}

	public void setpOrderID(int pOrderID) {
		this.pOrderID = pOrderID;
	}

	public void setSettleType(String settleType) {
		this.settleType = settleType;
	}
	
}
