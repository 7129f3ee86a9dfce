/*
 * Collects the filters, ordering and summary flag for bet-record queries. It holds values only, so
 * which ones apply, and how, is decided by the query that reads them. Boxed fields stay null until
 * set, and summary defaults to false.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 投注记录查询条件
 */
public class UserBetQueryReq implements Serializable {

	private static final long serialVersionUID = 3392301852302799252L;

	private Long userId;
	private String account;
	private Integer gameId;
	private String turnNum;
	private String orderNo;
	private Integer status;
	/**
	 * Boolean, so it has three states: true as the note describes, false, and null when never set.
	 */
	private Boolean isBill; // 为 true 时排除未开奖注单
	private String cateCode;
	private Date startDate;
	private Date endDate;
	private String userType;
	private String superPath;
	private Integer model;
	/**
	 * An Integer here, whereas TraceOrderQueryReq holds its result filter as a String.
	 */
	private Integer result;
	private String betInfo;
	/**
	 * Text holding several ids, unlike the single Integer aliasId on UserBet and UserBetReport.
	 * Splitting on commas is left to the reader; for example, "3,7" names two ids.
	 */
	private String aliasId; // 逗号分隔
	/**
	 * Held as plain strings together with orderBySort. Whatever reads them decides which columns
	 * and directions they may name.
	 */
	private String orderByField;
	private String orderBySort;
	/**
	 * Primitive, so a request built without setting it asks for no summary.
	 */
	private boolean summary; // 是否需要汇总

	public Long getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public Integer getGameId() {
		return gameId;
	}

	public String getTurnNum() {
		return turnNum;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public Integer getStatus() {
		return status;
	}

	public Boolean getIsBill() {
		return isBill;
	}

	public String getCateCode() {
		return cateCode;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getUserType() {
		return userType;
	}

	public String getSuperPath() {
		return superPath;
	}

	public Integer getModel() {
		return model;
	}

	public Integer getResult() {
		return result;
	}

	public String getBetInfo() {
		return betInfo;
	}

	public String getAliasId() {
		return aliasId;
	}

	public String getOrderByField() {
		return orderByField;
	}

	public String getOrderBySort() {
		return orderBySort;
	}

	public boolean isSummary() {
		return summary;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setIsBill(Boolean isBill) {
		this.isBill = isBill;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}

	public void setModel(Integer model) {
		this.model = model;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public void setBetInfo(String betInfo) {
		this.betInfo = betInfo;
	}

	public void setAliasId(String aliasId) {
		this.aliasId = aliasId;
	}

	public void setOrderByField(String orderByField) {
		this.orderByField = orderByField;
	}

	public void setOrderBySort(String orderBySort) {
		this.orderBySort = orderBySort;
	}

	public void setSummary(boolean summary) {
		// Pairs with isSummary, the boolean-style getter for this primitive field.
		this.summary = summary;
	}

}
