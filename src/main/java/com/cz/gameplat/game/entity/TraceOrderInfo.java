/*
 * Holds one row of trace_order_info, a bet order keyed by its order number. It records the bettor,
 * the agent names, the bet numbers and money, and columns named for trace, finish, cancel and win,
 * each with a count and money total. Mapping sits on the getters, and each getter returns its
 * field unchanged except getBetInfo, which turns null into an empty string. getFormatAddTime
 * exposes addTime a second time for Jackson, with a short pattern and no @Column. toString reads
 * the fields directly for logging.
 */
package com.cz.gameplat.game.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "trace_order_info")
public class TraceOrderInfo implements Serializable {
	private static final long serialVersionUID = 8292988140750426492L;
	private String orderNo;	//订单号
	private Long userId;	//用户ID
	private String account;	//用户账号
	private String userName;	//用户名称
	private String fullName;
	private String userType;	//用户类型
	private Long dlId;	//代理ID
	private String dlName;	//代理名称
	private String userPaths;
	private String cateCode;	//分类编号
	private String cateName;	//分类名称
	private String catePaths;
	private String betInfo;	//投注号码
	private Integer totalNums;	//总注数
	/**
	 * Money values are binary doubles: adding 0.1 and 0.2 gives 0.30000000000000004, so totals
	 * built by summing them carry rounding.
	 */
	private Double money;	//每期金额
	private Double totalMoney;	//总金额
	/**
	 * odds is kept as a String, unlike the Double odds in PlayComUser, so numeric use needs
	 * parsing, and a non-numeric value makes Double.parseDouble throw NumberFormatException.
	 */
	private String odds;	//赔率
	private Double rebate;	//返点
	private Date addTime;	//订单时间
	private String turnNum;	//期号
	private Integer gameId;	//彩种ID
	private Integer status;	//订单状态
	private Integer betSrc;	//投注来源
	private String lotteryFormula;
	/**
	 * These three names are plain strings stored next to dlName; of the agent fields, only dlId
	 * keeps an id.
	 */
	private String dgdName;
	private String gdName;
	private String zdlName;
	private Integer tableIndex;
	/**
	 * betModel and model are separate columns, so setting one leaves the other unchanged.
	 */
	private Integer betModel;//模式
	private Integer model;
	private String poschoose;
	private String poschooseName;
	private String oddsName;
	/**
	 * These counters are boxed Integers and stay null until set, so an expression such as
	 * finishCount + 1 on a fresh object throws NullPointerException.
	 */
	private Integer traceCount;
	private Double traceTotalMoney;
	private Integer finishCount;
	private Integer cancelCount;
	private Integer winCount;
	private Double winTraceMoney;
	/**
	 * Held as an Integer rather than a Boolean; this class does not fix which values mean on or
	 * off.
	 */
	private Integer stopAfterWin;
	private Double finishMoney;
	private Double cancelMoney;
	
	@Id
	@Column(name = "order_no")
	public String getOrderNo() {
		return orderNo;
	}
	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}
	@Column(name = "dl_id")
	public Long getDlId() {
		return dlId;
	}
	@Column(name = "dl_name")
	public String getDlName() {
		return dlName;
	}
	@Column(name = "bet_info")
	public String getBetInfo() {
		// An unset betInfo comes back as "", so a caller can split it or take its length without a
		// null check, and gets length 0. The setter still stores null, and toString prints the raw
		// field.
		if(betInfo==null) {
			return "";
		}
		return betInfo;
	}
	@Column(name = "total_nums")
	public Integer getTotalNums() {
		return totalNums;
	}

	@Column(name = "money")
	public Double getMoney() {
		return money;
	}
	/**
	 * Serialized without a pattern, so JSON carries this full value in the mapper's default date
	 * form alongside the short formatAddTime.
	 */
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
	@Column(name = "bet_src")
	public Integer getBetSrc() {
		return betSrc;
	}
	@Column(name = "user_name")
	public String getUserName() {
		return userName;
	}
	@Column(name = "odds")
	public String getOdds() {
		return odds;
	}
	@Column(name = "rebate")
	public Double getRebate() {
		return rebate;
	}
	
	/**
	 * Jackson writes this as formatAddTime, a string of month-day and hour-minute in GMT+8 that
	 * drops the year and seconds. An instant at 01:30 UTC shows as 09:30.
	 */
	@JsonFormat(pattern="MM-dd HH:mm", timezone="GMT+8")
	public Date getFormatAddTime() {
		return addTime;
	}
	@Column(name = "full_name")
	public String getFullName() {
		return fullName;
	}
	@Column(name = "user_paths")
	public String getUserPaths() {
		return userPaths;
	}
	public void setUserPaths(String userPaths) {
		this.userPaths = userPaths;
	}
	@Column(name = "cate_code")
	public String getCateCode() {
		return cateCode;
	}
	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}
	@Column(name = "cate_name")
	public String getCateName() {
		return cateName;
	}
	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
	@Column(name = "cate_paths")
	public String getCatePaths() {
		return catePaths;
	}
	public void setCatePaths(String catePaths) {
		this.catePaths = catePaths;
	}
	@Column(name = "lottery_formula")
	public String getLotteryFormula() {
		return lotteryFormula;
	}
	@Column(name = "account")
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setLotteryFormula(String lotteryFormula) {
		this.lotteryFormula = lotteryFormula;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public void setTotalNums(Integer totalNums) {
		this.totalNums = totalNums;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setDlId(Long dlId) {
		this.dlId = dlId;
	}
	public void setDlName(String dlName) {
		this.dlName = dlName;
	}
	public void setBetInfo(String betInfo) {
		this.betInfo = betInfo;
	}
	
	public void setMoney(Double money) {
		this.money = money;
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
	public void setBetSrc(Integer betSrc) {
		this.betSrc = betSrc;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setOdds(String odds) {
		this.odds = odds;
	}
	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}
	@Column(name = "total_money")
	public Double getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}
	@Column(name = "user_type")
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	@Column(name = "table_index")
	public Integer getTableIndex() {
		return tableIndex;
	}
	public void setTableIndex(Integer tableIndex) {
		this.tableIndex = tableIndex;
	}
	
	
	@Column(name = "bet_model")
	public Integer getBetModel() {
		return betModel;
	}
	public void setBetModel(Integer betModel) {
		this.betModel = betModel;
	}
	@Column(name = "model")
	public Integer getModel() {
		return model;
	}
	public void setModel(Integer model) {
		this.model = model;
	}
	@Column(name = "dgd_name")
	public String getDgdName() {
		return dgdName;
	}
	public void setDgdName(String dgdName) {
		this.dgdName = dgdName;
	}
	@Column(name = "gd_name")
	public String getGdName() {
		return gdName;
	}
	public void setGdName(String gdName) {
		this.gdName = gdName;
	}
	@Column(name = "zdl_name")
	public String getZdlName() {
		return zdlName;
	}
	public void setZdlName(String zdlName) {
		this.zdlName = zdlName;
	}
	@Column(name = "poschoose")
	public String getPoschoose() {
		return poschoose;
	}
	public void setPoschoose(String poschoose) {
		this.poschoose = poschoose;
	}
	@Column(name = "odds_name")
	public String getOddsName() {
		return oddsName;
	}
	public void setOddsName(String oddsName) {
		this.oddsName = oddsName;
	}
	
	@Column(name = "trace_count")
	public Integer getTraceCount() {
		return traceCount;
	}
	public void setTraceCount(Integer traceCount) {
		this.traceCount = traceCount;
	}
	@Column(name = "finish_count")
	public Integer getFinishCount() {
		return finishCount;
	}
	public void setFinishCount(Integer finishCount) {
		this.finishCount = finishCount;
	}
	@Column(name = "cancel_count")
	public Integer getCancelCount() {
		return cancelCount;
	}
	public void setCancelCount(Integer cancelCount) {
		this.cancelCount = cancelCount;
	}
	@Column(name = "win_count")
	public Integer getWinCount() {
		return winCount;
	}
	public void setWinCount(Integer winCount) {
		this.winCount = winCount;
	}
	@Column(name = "win_trace_money")
	public Double getWinTraceMoney() {
		return winTraceMoney;
	}
	public void setWinTraceMoney(Double winTraceMoney) {
		this.winTraceMoney = winTraceMoney;
	}
	
	@Column(name = "stop_after_win")
	public Integer getStopAfterWin() {
		return stopAfterWin;
	}
	public void setStopAfterWin(Integer stopAfterWin) {
		this.stopAfterWin = stopAfterWin;
	}
	
	@Column(name = "trace_total_money")
	public Double getTraceTotalMoney() {
		return traceTotalMoney;
	}
	public void setTraceTotalMoney(Double traceTotalMoney) {
		this.traceTotalMoney = traceTotalMoney;
	}
	@Column(name = "finish_money")
	public Double getFinishMoney() {
		return finishMoney;
	}
	public void setFinishMoney(Double finishMoney) {
		this.finishMoney = finishMoney;
	}
	@Column(name = "poschoose_name")
	public String getPoschooseName() {
		return poschooseName;
	}
	public void setPoschooseName(String poschooseName) {
		this.poschooseName = poschooseName;
	}
	@Column(name = "cancel_money")
	public Double getCancelMoney() {
		return cancelMoney;
	}
	public void setCancelMoney(Double cancelMoney) {
		this.cancelMoney = cancelMoney;
	}
	/**
	 * Prints the raw betInfo, so a null shows as "null" here, not as the "" that getBetInfo
	 * returns. addTime goes through Date.toString in the JVM's default time zone, not GMT+8.
	 */
	@Override
	public String toString() {
		return "TraceOrderInfo [orderNo=" + orderNo + ", userId=" + userId + ", account=" + account + ", userName="
				+ userName + ", fullName=" + fullName + ", userType=" + userType + ", dlId=" + dlId + ", dlName="
				+ dlName + ", userPaths=" + userPaths + ", cateCode=" + cateCode + ", cateName=" + cateName
				+ ", catePaths=" + catePaths + ", betInfo=" + betInfo + ", totalNums=" + totalNums + ", money=" + money
				+ ", totalMoney=" + totalMoney + ", odds=" + odds + ", rebate=" + rebate + ", addTime=" + addTime
				+ ", turnNum=" + turnNum + ", gameId=" + gameId + ", status=" + status + ", betSrc=" + betSrc
				+ ", lotteryFormula=" + lotteryFormula + ", dgdName=" + dgdName + ", gdName=" + gdName + ", zdlName="
				+ zdlName + ", tableIndex=" + tableIndex + ", betModel=" + betModel + ", model=" + model
				+ ", poschoose=" + poschoose + ", poschooseName=" + poschooseName + ", oddsName=" + oddsName
				+ ", traceCount=" + traceCount + ", traceTotalMoney=" + traceTotalMoney + ", finishCount=" + finishCount
				+ ", cancelCount=" + cancelCount + ", winCount=" + winCount + ", winTraceMoney=" + winTraceMoney
				+ ", stopAfterWin=" + stopAfterWin + ", finishMoney=" + finishMoney + ", cancelMoney=" + cancelMoney
				+ "]";
	}
	
	
}
