/*
 * Holds values that identify an agent (agentId, agentAccount), a link (externalUrl, code), a
 * userType code and sort settings (orderBy, sortType). All of them are stored without checks, and
 * any can be null.
 */
package com.cz.gameplat.user.bean;

public class SpreadInfoReq {

	private Long agentId;
	private String agentAccount;
	private String externalUrl;
	private String code;
	/**
	 * An Integer here, unlike the String userType in QueryUserCash, so a value from one cannot be
	 * assigned to the other without conversion.
	 */
	private Integer userType;
	private String orderBy;
	private String sortType;

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public String getAgentAccount() {
		return agentAccount;
	}

	public void setAgentAccount(String agentAccount) {
		this.agentAccount = agentAccount;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
