/*
 * Maps one bet-order row through annotated getters keyed by orderNo. It holds who placed the bet,
 * what was bet on, the amounts, the outcome after the draw, and links to the trace order and the
 * balance-change record. The class computes nothing: amounts, counts, status and result are stored
 * as set, so any relation among money, totalNums, multiple and totalMoney, or between result and
 * reward, is kept by the code that fills it. Every numeric field is boxed, so an unset value reads
 * as null, and unboxing it into a primitive throws NullPointerException.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 投注单: 当天在 user_bet, 历史在 user_bet_N (N = CloudatlasShardUtils.getRouteTableIndex(userId)) 与 user_bet_his
 */
@Table(name = "user_bet")
public class UserBet implements Serializable {

	private static final long serialVersionUID = 4554454359619343306L;

	private String orderNo; // 订单号
	private Long userId;
	private String account;
	private String userName;
	private String fullName;
	private Long dlId; // 代理ID
	private String dlName;
	private String userPaths;
	/**
	 * Same name and value type as PlayCate.code. cateName and catePaths sit beside it as their own
	 * columns, so this class does not read them from PlayCate.
	 */
	private String cateCode; // 玩法代码
	private String cateName;
	private String catePaths;
	private String betInfo; // 投注内容
	private Double money; // 单注金额
	private Integer totalNums; // 注数
	private Double totalMoney; // 投注总金额
	/**
	 * Held as text, not a number, so any arithmetic on odds needs parsing first.
	 */
	private String odds; // 赔率
	private Integer winCount; // 中奖注数
	/**
	 * A percentage per the note, so 2.5 means 2.5%. rebateMoney is a separate stored amount and is
	 * not derived from this here.
	 */
	private Double rebate; // 返点(%)
	private Date addTime;
	private String turnNum;
	private Integer gameId;
	/**
	 * status and result are separate Integer codes, and no link between them is enforced in this
	 * class.
	 */
	private Integer status; // UserBetStatus
	private Double reward; // 中奖金额
	private Double drawMoney; // 和局退回金额
	private Double rebateMoney; // 返点金额
	private Integer betSrc; // 投注来源
	private String openNum;
	private Integer result; // BetResult
	private String fk;
	private Date openTime;
	private Date statTime; // 统计日期
	private String userType;
	private String billOrderNo; // 账变单号
	/**
	 * Boolean, so besides true and false it stays null when never set.
	 */
	private Boolean modified; // 是否后台修改
	private String lotteryFormula;
	/**
	 * These three keep names as text, while UserBetReport keeps accounts under zdlAccount,
	 * gdAccount and dgdAccount.
	 */
	private String zdlName;
	private String gdName;
	private String dgdName;
	/**
	 * Carried as a value on the row only. No logic in this class reads it to choose a table.
	 */
	private Integer tableIndex; // 分表序号
	/**
	 * Stored per bet with no check here that betStartTime precedes betEndTime or that addTime
	 * falls between them.
	 */
	private Date betStartTime;
	private Date betEndTime;
	private Integer multiple; // 倍数
	private Integer betModel; // BetModel
	/**
	 * Named trackOrderNo here, while the trace classes hold the same kind of number as
	 * traceOrderNo.
	 */
	private String trackOrderNo; // 追号单号
	private Integer model; // GameModel
	private String poschoose;
	private String oddsName;
	/**
	 * A single Integer on the row, while UserBetQueryReq takes aliasId as comma-separated text so
	 * one filter can list several values.
	 */
	private Integer aliasId; // 游戏ID拼接模式
	private String poschooseName;
	private String superName;
	/**
	 * Integer code, also kept as black on UserBetReport.
	 */
	private Integer black; // UserBlack

	/**
	 * Like the other entities here, the mapping is declared on getters, so renaming a getter
	 * changes the mapped property.
	 */
	@Id
	@Column(name = "order_no")
	public String getOrderNo() {
		return orderNo;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	@Column(name = "user_name")
	public String getUserName() {
		return userName;
	}

	@Column(name = "full_name")
	public String getFullName() {
		return fullName;
	}

	@Column(name = "dl_id")
	public Long getDlId() {
		return dlId;
	}

	@Column(name = "dl_name")
	public String getDlName() {
		return dlName;
	}

	@Column(name = "user_paths")
	public String getUserPaths() {
		return userPaths;
	}

	@Column(name = "cate_code")
	public String getCateCode() {
		return cateCode;
	}

	@Column(name = "cate_name")
	public String getCateName() {
		return cateName;
	}

	@Column(name = "cate_paths")
	public String getCatePaths() {
		return catePaths;
	}

	@Column(name = "bet_info")
	public String getBetInfo() {
		return betInfo;
	}

	@Column(name = "money")
	public Double getMoney() {
		return money;
	}

	@Column(name = "total_nums")
	public Integer getTotalNums() {
		return totalNums;
	}

	@Column(name = "total_money")
	public Double getTotalMoney() {
		return totalMoney;
	}

	@Column(name = "odds")
	public String getOdds() {
		return odds;
	}

	@Column(name = "win_count")
	public Integer getWinCount() {
		return winCount;
	}

	@Column(name = "rebate")
	public Double getRebate() {
		return rebate;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	@Column(name = "turn_num")
	public String getTurnNum() {
		return turnNum;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	@Column(name = "reward")
	public Double getReward() {
		return reward;
	}

	@Column(name = "draw_money")
	public Double getDrawMoney() {
		return drawMoney;
	}

	@Column(name = "rebate_money")
	public Double getRebateMoney() {
		return rebateMoney;
	}

	@Column(name = "bet_src")
	public Integer getBetSrc() {
		return betSrc;
	}

	@Column(name = "open_num")
	public String getOpenNum() {
		return openNum;
	}

	@Column(name = "result")
	public Integer getResult() {
		return result;
	}

	@Column(name = "fk")
	public String getFk() {
		return fk;
	}

	@Column(name = "open_time")
	public Date getOpenTime() {
		return openTime;
	}

	@Column(name = "stat_time")
	public Date getStatTime() {
		return statTime;
	}

	@Column(name = "user_type")
	public String getUserType() {
		return userType;
	}

	@Column(name = "bill_order_no")
	public String getBillOrderNo() {
		return billOrderNo;
	}

	/**
	 * Named getModified rather than isModified because the type is the boxed Boolean.
	 */
	@Column(name = "modified")
	public Boolean getModified() {
		return modified;
	}

	@Column(name = "lottery_formula")
	public String getLotteryFormula() {
		return lotteryFormula;
	}

	@Column(name = "zdl_name")
	public String getZdlName() {
		return zdlName;
	}

	@Column(name = "gd_name")
	public String getGdName() {
		return gdName;
	}

	@Column(name = "dgd_name")
	public String getDgdName() {
		return dgdName;
	}

	@Column(name = "table_index")
	public Integer getTableIndex() {
		return tableIndex;
	}

	@Column(name = "bet_start_time")
	public Date getBetStartTime() {
		return betStartTime;
	}

	@Column(name = "bet_end_time")
	public Date getBetEndTime() {
		return betEndTime;
	}

	@Column(name = "multiple")
	public Integer getMultiple() {
		return multiple;
	}

	@Column(name = "bet_model")
	public Integer getBetModel() {
		return betModel;
	}

	@Column(name = "track_order_no")
	public String getTrackOrderNo() {
		return trackOrderNo;
	}

	@Column(name = "model")
	public Integer getModel() {
		return model;
	}

	@Column(name = "poschoose")
	public String getPoschoose() {
		return poschoose;
	}

	@Column(name = "odds_name")
	public String getOddsName() {
		return oddsName;
	}

	@Column(name = "alias_id")
	public Integer getAliasId() {
		return aliasId;
	}

	@Column(name = "poschoose_name")
	public String getPoschooseName() {
		return poschooseName;
	}

	@Column(name = "super_name")
	public String getSuperName() {
		return superName;
	}

	@Column(name = "black")
	public Integer getBlack() {
		return black;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setDlId(Long dlId) {
		this.dlId = dlId;
	}

	public void setDlName(String dlName) {
		this.dlName = dlName;
	}

	public void setUserPaths(String userPaths) {
		this.userPaths = userPaths;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setCatePaths(String catePaths) {
		this.catePaths = catePaths;
	}

	public void setBetInfo(String betInfo) {
		this.betInfo = betInfo;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public void setTotalNums(Integer totalNums) {
		this.totalNums = totalNums;
	}

	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setOdds(String odds) {
		this.odds = odds;
	}

	public void setWinCount(Integer winCount) {
		this.winCount = winCount;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setReward(Double reward) {
		this.reward = reward;
	}

	public void setDrawMoney(Double drawMoney) {
		this.drawMoney = drawMoney;
	}

	public void setRebateMoney(Double rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

	public void setBetSrc(Integer betSrc) {
		this.betSrc = betSrc;
	}

	public void setOpenNum(String openNum) {
		this.openNum = openNum;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}

	public void setOpenTime(Date openTime) {
		this.openTime = openTime;
	}

	public void setStatTime(Date statTime) {
		this.statTime = statTime;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setBillOrderNo(String billOrderNo) {
		this.billOrderNo = billOrderNo;
	}

	public void setModified(Boolean modified) {
		this.modified = modified;
	}

	public void setLotteryFormula(String lotteryFormula) {
		this.lotteryFormula = lotteryFormula;
	}

	public void setZdlName(String zdlName) {
		this.zdlName = zdlName;
	}

	public void setGdName(String gdName) {
		this.gdName = gdName;
	}

	public void setDgdName(String dgdName) {
		this.dgdName = dgdName;
	}

	public void setTableIndex(Integer tableIndex) {
		this.tableIndex = tableIndex;
	}

	public void setBetStartTime(Date betStartTime) {
		this.betStartTime = betStartTime;
	}

	public void setBetEndTime(Date betEndTime) {
		this.betEndTime = betEndTime;
	}

	public void setMultiple(Integer multiple) {
		this.multiple = multiple;
	}

	public void setBetModel(Integer betModel) {
		this.betModel = betModel;
	}

	public void setTrackOrderNo(String trackOrderNo) {
		this.trackOrderNo = trackOrderNo;
	}

	public void setModel(Integer model) {
		this.model = model;
	}

	public void setPoschoose(String poschoose) {
		this.poschoose = poschoose;
	}

	public void setOddsName(String oddsName) {
		this.oddsName = oddsName;
	}

	public void setAliasId(Integer aliasId) {
		this.aliasId = aliasId;
	}

	public void setPoschooseName(String poschooseName) {
		this.poschooseName = poschooseName;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}

	/**
	 * Like every setter in this class, it stores the value as passed, null included, with no range
	 * check.
	 */
	public void setBlack(Integer black) {
		this.black = black;
	}

}
