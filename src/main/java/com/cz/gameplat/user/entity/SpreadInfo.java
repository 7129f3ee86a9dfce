/*
 * Represents one spread_info row as a Serializable bean: getters carry @Column names, getId is the
 * @Id key, and the agent is held both as agentId and as agentAccount. The counters visitCount and
 * registCount sit beside the link's settings in the same row, and spreadTypeName is the one
 * property with no @Column, kept beside spreadType.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 推广链接. status 1 active, 0 disabled.
 */
@Table(name = "spread_info")
public class SpreadInfo implements Serializable {

	private static final long serialVersionUID = 7299700465061L;

	private Long id;
	private Long agentId;
	private String agentAccount;
	private String externalUrl;
	private Integer userType;
	/**
	 * code maps to the column code and is a String; the bean imposes no length or uniqueness on
	 * it.
	 */
	private String code;
	private Integer userLevel;
	/**
	 * spreadType is the Integer stored in spread_type, while spreadTypeName below is a String set
	 * separately; nothing here fills one from the other.
	 */
	private Integer spreadType;
	private Integer effectiveDays;
	/**
	 * rebate is a Double and may be null; no range is enforced on it here.
	 */
	private Double rebate;
	private Integer status;
	private Date addTime;
	/**
	 * visitCount and registCount are boxed Integers, so an increment must handle null first: with
	 * visitCount null, getVisitCount() + 1 throws NullPointerException on unboxing.
	 */
	private Integer visitCount;
	private Integer registCount;
	private String spreadTypeName;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "agent_id")
	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	@Column(name = "agent_account")
	public String getAgentAccount() {
		return agentAccount;
	}

	public void setAgentAccount(String agentAccount) {
		this.agentAccount = agentAccount;
	}

	@Column(name = "external_url")
	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	@Column(name = "user_type")
	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	@Column(name = "code")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "user_level")
	public Integer getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(Integer userLevel) {
		this.userLevel = userLevel;
	}

	@Column(name = "spread_type")
	public Integer getSpreadType() {
		return spreadType;
	}

	public void setSpreadType(Integer spreadType) {
		this.spreadType = spreadType;
	}

	@Column(name = "effective_days")
	public Integer getEffectiveDays() {
		return effectiveDays;
	}

	public void setEffectiveDays(Integer effectiveDays) {
		this.effectiveDays = effectiveDays;
	}

	@Column(name = "rebate")
	public Double getRebate() {
		return rebate;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	@Column(name = "visit_count")
	public Integer getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(Integer visitCount) {
		this.visitCount = visitCount;
	}

	@Column(name = "regist_count")
	public Integer getRegistCount() {
		return registCount;
	}

	public void setRegistCount(Integer registCount) {
		this.registCount = registCount;
	}

	public String getSpreadTypeName() {
		return spreadTypeName;
	}

	public void setSpreadTypeName(String spreadTypeName) {
		this.spreadTypeName = spreadTypeName;
	}
}
