/*
 * Maps one row of play_cate, one node in a tree of play categories for a game, through annotated
 * getters, and turns its rules JSON into a BetContentRule on demand. The node's place in the tree
 * is held as plain stored values (superCode, superName, level, paths, lastLayer, lowerNum), and no
 * logic here keeps them consistent with each other. The rules string and the cached betRule are
 * the only linked state. getBetRule parses lazily and keeps the result, and setRules drops it so
 * the next read parses the new text.
 */
package com.cz.gameplat.game.entity;

import com.cz.gameplat.lottery.bean.BetContentRule;
import com.cz.rest.config.WafJsonMapper;

import java.io.IOException;
import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 玩法分类. rules 为投注规则的 JSON (BetContentRule)
 */
@Table(name = "play_cate")
public class PlayCate implements Serializable {

	private static final long serialVersionUID = 7865674388097158686L;

	/**
	 * Primary key of the mapping, read through getCode. It is also quoted in the exception message
	 * when rules cannot be parsed.
	 */
	private String code; // 玩法代码
	private String name;
	private Integer gameId;
	private Integer isShow;
	private Integer sort;
	private Integer level; // 层级
	private Integer isBan;
	/**
	 * Stored as given. Nothing here checks it against level, paths or an existing parent row.
	 */
	private String superCode; // 上级代码
	private String superName;
	private Integer lastLayer; // 是否最后一层
	private Integer lowerNum;
	private Integer isPlay; // 是否可下注
	private String paths; // 祖先代码路径
	/**
	 * Raw source for betRule. Change it only through setRules so the cached parse stays in step
	 * with the text.
	 */
	private String rules; // 投注规则 JSON
	private Double rebate; // 返点
	private Double minMoney; // 单注最小金额
	private Double maxMoney; // 单注最大金额
	private Double maxTurnMoney; // 每期限额
	private Integer handleType; // HandleTypes
	private Integer isRecordInLottery;
	private Integer isCountCl; // 是否统计冷热路珠
	private Integer isCountLmcl; // 是否统计两面长龙
	private Integer rateType;
	private Integer model; // GameModel
	private String codeBase;
	private Integer close; // PlayCateClose
	private transient BetContentRule betRule;

	/**
	 * Mapping annotations sit on the getters, not the fields. Each mapped column has an annotated
	 * getter, and the setters carry none.
	 */
	@Id
	@Column(name = "code")
	public String getCode() {
		return code;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "is_show")
	public Integer getIsShow() {
		return isShow;
	}

	@Column(name = "sort")
	public Integer getSort() {
		return sort;
	}

	@Column(name = "level")
	public Integer getLevel() {
		return level;
	}

	@Column(name = "is_ban")
	public Integer getIsBan() {
		return isBan;
	}

	@Column(name = "super_code")
	public String getSuperCode() {
		return superCode;
	}

	@Column(name = "super_name")
	public String getSuperName() {
		return superName;
	}

	@Column(name = "last_layer")
	public Integer getLastLayer() {
		return lastLayer;
	}

	@Column(name = "lower_num")
	public Integer getLowerNum() {
		return lowerNum;
	}

	@Column(name = "is_play")
	public Integer getIsPlay() {
		return isPlay;
	}

	@Column(name = "paths")
	public String getPaths() {
		return paths;
	}

	@Column(name = "rules")
	public String getRules() {
		return rules;
	}

	@Column(name = "rebate")
	public Double getRebate() {
		return rebate;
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

	@Column(name = "handle_type")
	public Integer getHandleType() {
		return handleType;
	}

	@Column(name = "is_record_in_lottery")
	public Integer getIsRecordInLottery() {
		return isRecordInLottery;
	}

	@Column(name = "is_count_cl")
	public Integer getIsCountCl() {
		return isCountCl;
	}

	@Column(name = "is_count_lmcl")
	public Integer getIsCountLmcl() {
		return isCountLmcl;
	}

	@Column(name = "rate_type")
	public Integer getRateType() {
		return rateType;
	}

	@Column(name = "model")
	public Integer getModel() {
		return model;
	}

	@Column(name = "code_base")
	public String getCodeBase() {
		return codeBase;
	}

	@Column(name = "close")
	public Integer getClose() {
		return close;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setIsShow(Integer isShow) {
		this.isShow = isShow;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setIsBan(Integer isBan) {
		this.isBan = isBan;
	}

	public void setSuperCode(String superCode) {
		this.superCode = superCode;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}

	public void setLastLayer(Integer lastLayer) {
		this.lastLayer = lastLayer;
	}

	public void setLowerNum(Integer lowerNum) {
		this.lowerNum = lowerNum;
	}

	public void setIsPlay(Integer isPlay) {
		this.isPlay = isPlay;
	}

	public void setPaths(String paths) {
		this.paths = paths;
	}

	/**
	 * Clearing betRule makes a later getBetRule reflect the new JSON. Without it, the rule parsed
	 * from the previous text would go on being returned.
	 */
	public void setRules(String rules) {
		this.rules = rules;
		this.betRule = null;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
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

	public void setHandleType(Integer handleType) {
		this.handleType = handleType;
	}

	public void setIsRecordInLottery(Integer isRecordInLottery) {
		this.isRecordInLottery = isRecordInLottery;
	}

	public void setIsCountCl(Integer isCountCl) {
		this.isCountCl = isCountCl;
	}

	public void setIsCountLmcl(Integer isCountLmcl) {
		this.isCountLmcl = isCountLmcl;
	}

	public void setRateType(Integer rateType) {
		this.rateType = rateType;
	}

	public void setModel(Integer model) {
		this.model = model;
	}

	public void setCodeBase(String codeBase) {
		this.codeBase = codeBase;
	}

	public void setClose(Integer close) {
		this.close = close;
	}

	/**
	 * rules 解析后的投注规则, rules 为空时为 null
	 */
	public BetContentRule getBetRule() {
		// Parses only when nothing is cached and rules has non-whitespace text. For null or "  "
		// the cache stays null and null is returned. Once parsed, later calls return the cached
		// object without reading rules again.
		if (betRule == null && rules != null && !rules.trim().isEmpty()) {
			try {
				betRule = WafJsonMapper.parse(rules, BetContentRule.class);
			} catch (IOException e) {
				// The checked IOException is rethrown unchecked, with the code and the raw rules
				// text in the message, so callers need no try block. Nothing is cached on failure,
				// so a malformed row throws on every call until setRules replaces the text.
				throw new IllegalStateException("玩法规则格式不正确: code=" + code + ", rules=" + rules, e);
			}
		}
		return betRule;
	}

}
