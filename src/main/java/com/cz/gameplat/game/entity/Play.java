/*
 * Row of the play table: one bettable value of a play in a game, with its odds range, rebates and
 * stake limits, keyed by id with mappings on the getters. It links to its category and to a limit
 * row through code and quotaId. It also carries cateName, so the category name is at hand without
 * another lookup. The same rebate and limit fields appear on PalyUserRebate for single users.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 玩法赔率项
 */
@Table(name = "play")
public class Play implements Serializable {

	private static final long serialVersionUID = 6976000678247286159L;

	private Integer id;
	private String name;
	private String alias; // 别名
	private String value; // 投注值
	private Integer gameId;
	/**
	 * odds, minOdds and maxOdds are independent Doubles; nothing here keeps odds inside the min
	 * and max bounds.
	 */
	private Double odds; // 赔率
	private Double minOdds; // 最低赔率
	private Double maxOdds; // 最高赔率
	private Integer sort;
	/**
	 * cateName is stored on each row, so it repeats the category's name, and nothing here keeps it
	 * in step.
	 */
	private String cateName;
	private String code; // 玩法代码(play_cate.code)
	/**
	 * model is an Integer code; this class accepts any value.
	 */
	private Integer model; // 玩法模式 GameModel
	/**
	 * Two separate rebate values are held, and this class applies no order or range to either one.
	 */
	private Double companyRebate; // 公司返点
	private Double rebate; // 返点
	/**
	 * codeBase and groupCode are plain strings, and no format is checked here.
	 */
	private String codeBase;
	private String groupCode;
	/**
	 * The three stake limits are Double wrappers that may be null; nothing here checks minMoney
	 * against maxMoney.
	 */
	private Double minMoney;
	private Double maxMoney;
	private Double maxTurnMoney;
	/**
	 * An Integer reference only; nothing in this class loads or checks the linked row.
	 */
	private Integer quotaId; // 限额id(play_quota_com.id)

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	@Column(name = "alias")
	public String getAlias() {
		return alias;
	}

	@Column(name = "value")
	public String getValue() {
		return value;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "odds")
	public Double getOdds() {
		return odds;
	}

	@Column(name = "min_odds")
	public Double getMinOdds() {
		return minOdds;
	}

	@Column(name = "max_odds")
	public Double getMaxOdds() {
		return maxOdds;
	}

	@Column(name = "sort")
	public Integer getSort() {
		return sort;
	}

	@Column(name = "cate_name")
	public String getCateName() {
		return cateName;
	}

	@Column(name = "code")
	public String getCode() {
		return code;
	}

	@Column(name = "model")
	public Integer getModel() {
		return model;
	}

	@Column(name = "company_rebate")
	public Double getCompanyRebate() {
		return companyRebate;
	}

	@Column(name = "rebate")
	public Double getRebate() {
		return rebate;
	}

	@Column(name = "code_base")
	public String getCodeBase() {
		return codeBase;
	}

	@Column(name = "group_code")
	public String getGroupCode() {
		return groupCode;
	}

	@Column(name = "min_money")
	public Double getMinMoney() {
		return minMoney;
	}

	@Column(name = "max_money")
	public Double getMaxMoney() {
		return maxMoney;
	}

	@Column(name = "max_turn_money")
	public Double getMaxTurnMoney() {
		return maxTurnMoney;
	}

	@Column(name = "quota_id")
	public Integer getQuotaId() {
		return quotaId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setOdds(Double odds) {
		this.odds = odds;
	}

	public void setMinOdds(Double minOdds) {
		this.minOdds = minOdds;
	}

	public void setMaxOdds(Double maxOdds) {
		this.maxOdds = maxOdds;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setModel(Integer model) {
		this.model = model;
	}

	public void setCompanyRebate(Double companyRebate) {
		this.companyRebate = companyRebate;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	public void setCodeBase(String codeBase) {
		this.codeBase = codeBase;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setMinMoney(Double minMoney) {
		this.minMoney = minMoney;
	}

	public void setMaxMoney(Double maxMoney) {
		this.maxMoney = maxMoney;
	}

	public void setMaxTurnMoney(Double maxTurnMoney) {
		this.maxTurnMoney = maxTurnMoney;
	}

	public void setQuotaId(Integer quotaId) {
		this.quotaId = quotaId;
	}

}
