/*
 * Carries the filters for a cash-order search. These cover who (user id, account or account list,
 * agent name and paths, level), which orders (order number, a status or list of statuses, mode,
 * money range), when (two separate date pairs plus dateType) and how they were handled (operator,
 * mode lists, third-party and proxy fields), plus sorting and export settings. Each field is
 * stored and returned unchanged. onlyBank is the only primitive and so has a non-null default;
 * every other field starts as null.
 */
package com.cz.gameplat.user.bean;

import java.util.Date;
import java.util.List;

/**
 * 提款查询条件. dateType "1" filters the history by operator time instead of apply time; oprateModes holds
 * OprateMode values and manualModes TrueFalse values (point_flag), each applied only when exactly one is chosen.
 */
public class QueryUserCash {

	private Long userId;
	private String userAccount;
	/**
	 * A list form of userAccount kept beside it. The list is stored by reference, so the caller's
	 * later edits to it are visible here.
	 */
	private List<String> accountList;
	private String userType;
	private String cashOrderNo;
	private String superName;
	private String superPaths;
	private String hyLevel;
	/**
	 * The list form of hyLevel, kept alongside the single value. The class does not merge the two.
	 */
	private List<String> levelList;
	private Integer cashStatus;
	/**
	 * The list form of cashStatus. Null and an empty list stay distinct for whoever reads them.
	 */
	private List<Integer> statuses;
	private Integer cashMode;
	/**
	 * Either bound may be null, and nothing here checks that minMoney is not above maxMoney:
	 * values of 500 and 100 are stored exactly as given.
	 */
	private Double minMoney;
	private Double maxMoney;
	private Date beginDate;
	private Date endDate;
	/**
	 * A second begin/end pair, separate from beginDate and endDate. The Date objects are kept as
	 * passed rather than copied, so mutating them afterwards changes this query.
	 */
	private Date beginDatetime;
	private Date endDatetime;
	private String dateType;
	private String operatorAccount;
	private List<Integer> oprateModes;
	private List<Integer> manualModes;
	/**
	 * The spelling of this field and of proxyPaySatus forms part of the bean property name derived
	 * from its getter and setter. Renaming either one changes the name that any by-name binding
	 * must use.
	 */
	private Integer thirdWithrawFlage;
	private Integer searchFeeFlag;
	private Long proxyMerchantId;
	private Integer proxyPaySatus;
	/**
	 * A primitive, so it cannot be unset: a new query always starts with false.
	 */
	private boolean onlyBank;
	private String exportFlag;
	/**
	 * order and orderBy are two independent strings, and neither is validated here.
	 */
	private String order;
	private String orderBy;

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

	public List<String> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<String> accountList) {
		this.accountList = accountList;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getCashOrderNo() {
		return cashOrderNo;
	}

	public void setCashOrderNo(String cashOrderNo) {
		this.cashOrderNo = cashOrderNo;
	}

	public String getSuperName() {
		return superName;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}

	public String getSuperPaths() {
		return superPaths;
	}

	public void setSuperPaths(String superPaths) {
		this.superPaths = superPaths;
	}

	public String getHyLevel() {
		return hyLevel;
	}

	public void setHyLevel(String hyLevel) {
		this.hyLevel = hyLevel;
	}

	public List<String> getLevelList() {
		return levelList;
	}

	public void setLevelList(List<String> levelList) {
		this.levelList = levelList;
	}

	public Integer getCashStatus() {
		return cashStatus;
	}

	public void setCashStatus(Integer cashStatus) {
		this.cashStatus = cashStatus;
	}

	public List<Integer> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<Integer> statuses) {
		this.statuses = statuses;
	}

	public Integer getCashMode() {
		return cashMode;
	}

	public void setCashMode(Integer cashMode) {
		this.cashMode = cashMode;
	}

	public Double getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(Double minMoney) {
		this.minMoney = minMoney;
	}

	public Double getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(Double maxMoney) {
		this.maxMoney = maxMoney;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getBeginDatetime() {
		return beginDatetime;
	}

	public void setBeginDatetime(Date beginDatetime) {
		this.beginDatetime = beginDatetime;
	}

	public Date getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getOperatorAccount() {
		return operatorAccount;
	}

	public void setOperatorAccount(String operatorAccount) {
		this.operatorAccount = operatorAccount;
	}

	public List<Integer> getOprateModes() {
		return oprateModes;
	}

	public void setOprateModes(List<Integer> oprateModes) {
		this.oprateModes = oprateModes;
	}

	public List<Integer> getManualModes() {
		return manualModes;
	}

	public void setManualModes(List<Integer> manualModes) {
		this.manualModes = manualModes;
	}

	public Integer getThirdWithrawFlage() {
		return thirdWithrawFlage;
	}

	public void setThirdWithrawFlage(Integer thirdWithrawFlage) {
		this.thirdWithrawFlage = thirdWithrawFlage;
	}

	public Integer getSearchFeeFlag() {
		return searchFeeFlag;
	}

	public void setSearchFeeFlag(Integer searchFeeFlag) {
		this.searchFeeFlag = searchFeeFlag;
	}

	public Long getProxyMerchantId() {
		return proxyMerchantId;
	}

	public void setProxyMerchantId(Long proxyMerchantId) {
		this.proxyMerchantId = proxyMerchantId;
	}

	public Integer getProxyPaySatus() {
		return proxyPaySatus;
	}

	public void setProxyPaySatus(Integer proxyPaySatus) {
		this.proxyPaySatus = proxyPaySatus;
	}

	public boolean isOnlyBank() {
		return onlyBank;
	}

	public void setOnlyBank(boolean onlyBank) {
		this.onlyBank = onlyBank;
	}

	public String getExportFlag() {
		return exportFlag;
	}

	public void setExportFlag(String exportFlag) {
		this.exportFlag = exportFlag;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
}
