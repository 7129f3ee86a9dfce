/*
 * Holds the filter values for looking up trace orders and a flag for whether totals are wanted. It
 * only stores and returns them, with no defaults apart from false for doSum, and no check that
 * startDate precedes endDate.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 追号记录查询条件
 */
public class TraceOrderQueryReq implements Serializable {

	private static final long serialVersionUID = 8428353556774990296L;

	private Integer gameId;
	private Long userId;
	private Integer model;
	private String account;
	private String traceOrderNo;
	private String superPath;
	private Date startDate;
	private Date endDate;
	/**
	 * Kept as text, unlike the Integer result on UserBet and UserBetQueryReq, so callers compare
	 * it as a string and null leaves it unset.
	 */
	private String result; // "0" 未中奖, 其他为中奖
	/**
	 * Primitive, so a request built without setting it asks for no totals.
	 */
	private boolean doSum; // 是否需要汇总

	public Integer getGameId() {
		return gameId;
	}

	public Long getUserId() {
		return userId;
	}

	public Integer getModel() {
		return model;
	}

	public String getAccount() {
		return account;
	}

	public String getTraceOrderNo() {
		return traceOrderNo;
	}

	public String getSuperPath() {
		return superPath;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getResult() {
		return result;
	}

	public boolean isDoSum() {
		return doSum;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setModel(Integer model) {
		this.model = model;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setTraceOrderNo(String traceOrderNo) {
		this.traceOrderNo = traceOrderNo;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setDoSum(boolean doSum) {
		this.doSum = doSum;
	}

}
