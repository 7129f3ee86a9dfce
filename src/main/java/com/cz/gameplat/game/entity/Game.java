/*
 * Row of the game table describing one lottery type, mapped by JPA annotations on the getters with
 * id as key. Its fields cover display (name, sort, hot, remark) and availability (open, isBan and
 * the rest date range). They also cover how turn numbers are formed (rules, turnFormat,
 * curTurnNum, amount, turnLength) and the shape of a draw (openNumFormat, openNum, openLength).
 * GameDao lists these rows ordered by sort, then id, and changes single columns by id.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 彩种
 */
@Table(name = "game")
public class Game implements Serializable {

	private static final long serialVersionUID = 3486796601679104806L;

	private Integer id;
	private String name; // 名称
	/**
	 * First ordering key in every GameDao list query, with id breaking ties.
	 */
	private Integer sort; // 排序
	private String type; // 彩种类型: ssc、pk10、k3、11x5、lhc、pcdd、fc3d、bjkl8、gdklsf、gxklsf
	private Integer cate; // 分类
	private Double maxReward; // 最高奖金
	/**
	 * GameDao.queryAll(Integer) filters on this column, and updateGameOpen changes it alone.
	 */
	private Integer open; // 开放状态: 0 启用, 1 停用
	/**
	 * GameDao can set the start and end dates together or one at a time; nothing here checks that
	 * start comes before end.
	 */
	private Date restStartDate; // 休市开始日期
	private Date restEndDate; // 休市结束日期
	private String turnFormat; // 期号日期前缀格式, 如 yyyyMMdd
	/**
	 * Kept as a String, yet GameDao's additive update casts it to an unsigned number in SQL and
	 * adds amount to it, so the additive path treats it as a number.
	 */
	private String curTurnNum; // 累加期号规则下的当前基准期号
	/**
	 * The same column is the step that GameDao.updateGameCurTurnNumByAdditive adds to curTurnNum.
	 */
	private Integer amount; // 每天期数
	/**
	 * Separate from open, so a game can be enabled yet closed for betting; updateGameIsBan changes
	 * this column alone.
	 */
	private Integer isBan; // 是否封盘: 0 开盘, 1 封盘
	private String code; // 游戏代码
	private String rules; // 期号规则: timeFormat、additive、dayAdditive、manual
	private Integer isOffcial; // 是否开通官方玩法
	private Integer isCredit; // 是否开通信用玩法
	/**
	 * Held as a pattern string; nothing in this class compiles or applies it.
	 */
	private String openNumFormat; // 开奖号码格式(正则)
	private Integer openNum; // 开奖号码个数
	private Integer openLength; // 开奖号码位数
	private String openFrequency; // 开奖频率说明
	/**
	 * Nothing in this class ties turnLength to the width of curTurnNum or to turnFormat.
	 */
	private Integer turnLength; // 期号序号位数
	private Integer hot; // 热门
	private String remark; // 备注
	/**
	 * GameDao.updateCollectType writes this column from a Game, together with its id.
	 */
	private Integer collectType; // 采集方式
	private Integer jsType; // 是否极速彩(平台自开)
	private Integer interval; // 每期间隔(分钟)

	/**
	 * Integer key, matching the Integer id type that GameDao declares for MysqlBaseDaoImpl.
	 */
	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	@Column(name = "sort")
	public Integer getSort() {
		return sort;
	}

	@Column(name = "type")
	public String getType() {
		return type;
	}

	@Column(name = "cate")
	public Integer getCate() {
		return cate;
	}

	@Column(name = "max_reward")
	public Double getMaxReward() {
		return maxReward;
	}

	@Column(name = "open")
	public Integer getOpen() {
		return open;
	}

	@Column(name = "rest_start_date")
	public Date getRestStartDate() {
		return restStartDate;
	}

	@Column(name = "rest_end_date")
	public Date getRestEndDate() {
		return restEndDate;
	}

	@Column(name = "turn_format")
	public String getTurnFormat() {
		return turnFormat;
	}

	@Column(name = "cur_turn_num")
	public String getCurTurnNum() {
		return curTurnNum;
	}

	@Column(name = "amount")
	public Integer getAmount() {
		return amount;
	}

	@Column(name = "is_ban")
	public Integer getIsBan() {
		return isBan;
	}

	@Column(name = "code")
	public String getCode() {
		return code;
	}

	@Column(name = "rules")
	public String getRules() {
		return rules;
	}

	@Column(name = "is_offcial")
	public Integer getIsOffcial() {
		return isOffcial;
	}

	@Column(name = "is_credit")
	public Integer getIsCredit() {
		return isCredit;
	}

	@Column(name = "open_num_format")
	public String getOpenNumFormat() {
		return openNumFormat;
	}

	@Column(name = "open_num")
	public Integer getOpenNum() {
		return openNum;
	}

	@Column(name = "open_length")
	public Integer getOpenLength() {
		return openLength;
	}

	@Column(name = "open_frequency")
	public String getOpenFrequency() {
		return openFrequency;
	}

	@Column(name = "turn_length")
	public Integer getTurnLength() {
		return turnLength;
	}

	@Column(name = "hot")
	public Integer getHot() {
		return hot;
	}

	@Column(name = "remark")
	public String getRemark() {
		return remark;
	}

	@Column(name = "collect_type")
	public Integer getCollectType() {
		return collectType;
	}

	@Column(name = "js_type")
	public Integer getJsType() {
		return jsType;
	}

	@Column(name = "`interval`")
	public Integer getInterval() {
		return interval;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCate(Integer cate) {
		this.cate = cate;
	}

	public void setMaxReward(Double maxReward) {
		this.maxReward = maxReward;
	}

	public void setOpen(Integer open) {
		this.open = open;
	}

	public void setRestStartDate(Date restStartDate) {
		this.restStartDate = restStartDate;
	}

	public void setRestEndDate(Date restEndDate) {
		this.restEndDate = restEndDate;
	}

	public void setTurnFormat(String turnFormat) {
		this.turnFormat = turnFormat;
	}

	public void setCurTurnNum(String curTurnNum) {
		this.curTurnNum = curTurnNum;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public void setIsBan(Integer isBan) {
		this.isBan = isBan;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public void setIsOffcial(Integer isOffcial) {
		this.isOffcial = isOffcial;
	}

	public void setIsCredit(Integer isCredit) {
		this.isCredit = isCredit;
	}

	public void setOpenNumFormat(String openNumFormat) {
		this.openNumFormat = openNumFormat;
	}

	public void setOpenNum(Integer openNum) {
		this.openNum = openNum;
	}

	public void setOpenLength(Integer openLength) {
		this.openLength = openLength;
	}

	public void setOpenFrequency(String openFrequency) {
		this.openFrequency = openFrequency;
	}

	public void setTurnLength(Integer turnLength) {
		this.turnLength = turnLength;
	}

	public void setHot(Integer hot) {
		this.hot = hot;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCollectType(Integer collectType) {
		this.collectType = collectType;
	}

	public void setJsType(Integer jsType) {
		this.jsType = jsType;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

}
