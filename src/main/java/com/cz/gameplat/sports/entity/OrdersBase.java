/*
 * Holds the bet fields shared by the orders, orders_chuan and orders_chuan_logs records: stake and
 * payout amounts, odds, agent chain, teams, scores and settlement state. Getters carry the column
 * names, with OrderID marked as the id. The class holds no logic, and each accessor reads or
 * writes a single field. Several getters have no column name, among them the English type labels,
 * the half and full scores and the two child lists. Subclasses add only a table name, apart from
 * Orders, which adds fields and re-annotates five accessors.
 */
package com.cz.gameplat.sports.entity;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;

/**
 * Capitalized field names match their column names; setters for them assign without this because
 * the lowercase parameter does not shadow the field.
 */
public class OrdersBase {
	private Long AgentID;// 引用AgentGames表
	private Long OrderID;// 唯一用户订单号(long)
	/**
	 * Amounts and codes use Float and Long wrappers, so any of them may be null until set, and a
	 * caller that unboxes one needs a value first.
	 */
	private Float Money;// 原始交易金额
	private Float ReturnMoney;// 返水金额
	private Float CanWin;// 投注的可获利金额
	private Float Result;// 添加(默认为0)(可输可赢)这次交易结果（这次交易的金额）
	private Date OrderDate;// 程序接口接受到数据的时间
	private Date CreateDate;// 这条记录的数据库创建日期
	private Date SettledDate;// 用户结算后添加日期
	private Long UserID;
	private String UID;// this.cnSKey
	private String UserName;
	private String UserIP;
	private String Max_Agent;
	private String Super_Agent;
	private String All_Agent;
	private String Agent;
	private Long IsCustomSettled;// -1=No Settle; 0=Customer Finish Settle;
									// 1=customer settle yet
	private Long Status;// 用户是否有看到结算的结果
	private Long Plate;// 盘口ID
	private Long IsHalf;
	private Long SectionType;// 此记录用来判断是[单]还是[双]
	private Long ResultStatus;
	private Long rscore_h;
	private Long rscore_c;
	private Long ResultType;// ResultStatus:0  1加码  2结算及时盘  3独赢
	private Long ResultID;// ResultStatus:0  1OrderID 2比赛id 3盘口ID
	private String ResultSummary;// 添加了比分信息
	private Long gid;// 引用systemGidInfo表

	/******	recontent gameInfo****BEGIN*********注意：也要等注单的比分改变时，也要同时在此修改********/

	private String team_h;
	private String team_c;
	private Long gnum_h;//记录下注时的比分
	private Long gnum_c;//同上
	/*******	recontent gameInfo******END***********************/

	private Float Odds;// 不排除赔率组合之类的的操作
	private Boolean strong;//单队
	private String ratio;
	private String league;
	private Long score_h;//记录真实的比分
	private Long score_c;//同上
	private String Length;// 所有[-]的Length是默认的下注一圈的大小
	private Long gidm;
	private Date start;
	private Long RType;
	/**
	 * SportsType and BetType are primitive ints, so an unset value reads as 0 rather than null,
	 * unlike the Long codes above.
	 */
	private int SportsType;//体育类型
	private int BetType;// -2连串
	private String FKey;
	private String fsteams;
	private String SettleTeamH;// 结算队名，这里也是通过创建时间获得的
	private String SettleTeamC;
	
	private Double returnPoint; //不用再算了
	
	private String superPath;

	//英文的项目名称，比如： 足球 -- FT,篮球....
	private String typeSport;
	//英文的赔率类型，比如：独赢,让球,大小,单双,波胆,半场,进球
	private String typeOdds;
	//英文的选项类型，比如：让球 - 主,让球 - 客,大 - 主,大 - 客
	private String typeSelection;
	//中文的注单展示内容，比如：大小,欧洲杯,拉脱维亚VS斯洛伐克,让球,全场,拉脱维亚(-0:1) VS 斯洛伐克,独赢,斯洛伐克
	private String optionInfo;
	
	/**
	 * Each element is itself an OrdersBase with its own listLogsChuan and listChuan, so the
	 * structure can nest; the field starts null.
	 */
	private List<OrdersLogsChuan> listLogsChuan;
	
	/**
	 * These five fields are redeclared in Orders, whose overriding accessors use its own copies,
	 * so the ones here are only read and written for OrdersChuan, OrdersLogsChuan or plain
	 * OrdersBase objects.
	 */
	private String retimeset;
	// 直属上级 冗余
	private String superName;

	private String userType;
	
	private Boolean black;

	private Date reportDate;

	private Date updateTime;
	
	/**
	 * Half-time and full-time scores per side as Integer, separate from the Long score fields
	 * above; their accessors keep the field name after get, as in gethHalfScore.
	 */
	private Integer hHalfScore;
	
	private Integer cHalfScore;
	
	private Integer hFullScore;
	
	private Integer cFullScore;
	
	//有无结算比分  0无，1有
	private int haveResult;
	
	//金额输赢
	private Float winLoseMoney ;
	
	/**
	 * Child OrdersChuan records, nestable like listLogsChuan; nothing in this class fills it, so
	 * it stays null until setListChuan is called.
	 */
	private List<OrdersChuan> listChuan;
	
	//是否账号信用额度盈亏率流水
	private String account;
	/**
	 * -- runTail==true 注单已开走势图:不能审核 --账户返点只有对已开走势图的注单才发放
	 **/
	private boolean runTail;
	/**
	 * handSettle为true时 对已开走势图的注单单独点击人工结算时， 不能结算，需处理成异常单后才能结算 --账户返点用
	 **/
	public boolean handSettle;
	/**
	 * sportResult, like handSettle above, is public, so code can change it without the setter; its
	 * getter maps column sport_result.
	 */
	public String sportResult;
	/**
	 * SbetType is separate from the int BetType field, and its getter carries no column name.
	 */
	private String SbetType;
	
	/**
	 * Returns the stored list itself, so changes a caller makes to it show in this object.
	 */
	public List<OrdersLogsChuan> getListLogsChuan() {
		return listLogsChuan;
	}

	public void setListLogsChuan(List<OrdersLogsChuan> listLogsChuan) {
		this.listLogsChuan = listLogsChuan;
	}
	
	public List<OrdersChuan> getListChuan() {
		return listChuan;
	}

	public void setListChuan(List<OrdersChuan> listChuan) {
		this.listChuan = listChuan;
	}

	/**
	 * Every field keeps its Java default: wrappers, strings, dates and lists start null,
	 * primitives 0 or false.
	 */
	public OrdersBase() {
		super();
	}

	/**
	 * The English labels typeSport, typeOdds and typeSelection and the display text optionInfo
	 * have no column name on their getters.
	 */
	public String getTypeSport() {
		return typeSport;
	}

	public void setTypeSport(String typeSport) {
		this.typeSport = typeSport;
	}

	public String getTypeOdds() {
		return typeOdds;
	}

	public void setTypeOdds(String typeOdds) {
		this.typeOdds = typeOdds;
	}

	public String getTypeSelection() {
		return typeSelection;
	}

	public void setTypeSelection(String typeSelection) {
		this.typeSelection = typeSelection;
	}

	public String getOptionInfo() {
		return optionInfo;
	}

	public void setOptionInfo(String optionInfo) {
		this.optionInfo = optionInfo;
	}

	public String getSbetType() {
		return SbetType;
	}

	public void setSbetType(String sbetType) {
		SbetType = sbetType;
	}

	@Column(name = "AgentID")
	public Long getAgentID() {
		return AgentID;
	}

	public void setAgentID(Long agentID) {
		AgentID = agentID;
	}

	/**
	 * OrderID is the id column and a Long, so a new object reports null here until one is set;
	 * OrdersLogs keeps its orderID as an int.
	 */
	@Id
	@Column(name = "OrderID")
	public Long getOrderID() {
		return OrderID;
	}

	public void setOrderID(Long orderID) {
		OrderID = orderID;
	}

	@Column(name = "Money")
	public Float getMoney() {
		return Money;
	}

	public void setMoney(Float money) {
		Money = money;
	}

	@Column(name = "ReturnMoney")
	public Float getReturnMoney() {
		return ReturnMoney;
	}

	public void setReturnMoney(Float returnMoney) {
		ReturnMoney = returnMoney;
	}

	@Column(name = "CanWin")
	public Float getCanWin() {
		return CanWin;
	}

	public void setCanWin(Float canWin) {
		CanWin = canWin;
	}

	@Column(name = "Result")
	public Float getResult() {
		return Result;
	}

	public void setResult(Float result) {
		Result = result;
	}

	/**
	 * OrderDate, CreateDate and SettledDate are java.util.Date values returned as the stored
	 * mutable object, so a caller changing the returned Date alters this record.
	 */
	@Column(name = "OrderDate")
	public Date getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(Date orderDate) {
		OrderDate = orderDate;
	}

	@Column(name = "CreateDate")
	public Date getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(Date createDate) {
		CreateDate = createDate;
	}

	@Column(name = "SettledDate")
	public Date getSettledDate() {
		return SettledDate;
	}

	public void setSettledDate(Date settledDate) {
		SettledDate = settledDate;
	}

	@Column(name = "UserID")
	public Long getUserID() {
		return UserID;
	}

	public void setUserID(Long userID) {
		UserID = userID;
	}

	@Column(name = "UID")
	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	@Column(name = "UserName")
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	@Column(name = "UserIP")
	public String getUserIP() {
		return UserIP;
	}

	public void setUserIP(String userIP) {
		UserIP = userIP;
	}

	/**
	 * Max_Agent, Super_Agent, All_Agent and Agent map to columns of the same names, and their
	 * accessors keep the underscore, as in getMax_Agent.
	 */
	@Column(name = "Max_Agent")
	public String getMax_Agent() {
		return Max_Agent;
	}

	public void setMax_Agent(String max_Agent) {
		Max_Agent = max_Agent;
	}

	@Column(name = "Super_Agent")
	public String getSuper_Agent() {
		return Super_Agent;
	}

	public void setSuper_Agent(String super_Agent) {
		Super_Agent = super_Agent;
	}

	@Column(name = "All_Agent")
	public String getAll_Agent() {
		return All_Agent;
	}

	public void setAll_Agent(String all_Agent) {
		All_Agent = all_Agent;
	}

	@Column(name = "Agent")
	public String getAgent() {
		return Agent;
	}

	public void setAgent(String agent) {
		Agent = agent;
	}

	/**
	 * As a Long, IsCustomSettled can also be null, a state distinct from the three codes listed in
	 * its field comment.
	 */
	@Column(name = "IsCustomSettled")
	public Long getIsCustomSettled() {
		return IsCustomSettled;
	}

	public void setIsCustomSettled(Long isCustomSettled) {
		IsCustomSettled = isCustomSettled;
	}

	
	@Column(name = "Status")
	public Long getStatus() {
		return Status;
	}

	public void setStatus(Long status) {
		Status = status;
	}

	@Column(name = "Plate")
	public Long getPlate() {
		return Plate;
	}

	public void setPlate(Long plate) {
		Plate = plate;
	}

	@Column(name = "IsHalf")
	public Long getIsHalf() {
		return IsHalf;
	}

	public void setIsHalf(Long isHalf) {
		IsHalf = isHalf;
	}

	@Column(name = "SectionType")
	public Long getSectionType() {
		return SectionType;
	}

	public void setSectionType(Long sectionType) {
		SectionType = sectionType;
	}

	/**
	 * ResultStatus decides how ResultType and ResultID are read, per their field comments; all
	 * three are Long and may be null.
	 */
	@Column(name = "ResultStatus")
	public Long getResultStatus() {
		return ResultStatus;
	}

	public void setResultStatus(Long resultStatus) {
		ResultStatus = resultStatus;
	}

	/**
	 * rscore_h and rscore_c are a further Long score pair kept apart from the gnum and score
	 * pairs; their setters use this because the parameter has the same name.
	 */
	@Column(name = "rscore_h")
	public Long getRscore_h() {
		return rscore_h;
	}

	public void setRscore_h(Long rscore_h) {
		this.rscore_h = rscore_h;
	}

	@Column(name = "rscore_c")
	public Long getRscore_c() {
		return rscore_c;
	}

	public void setRscore_c(Long rscore_c) {
		this.rscore_c = rscore_c;
	}

	@Column(name = "ResultType")
	public Long getResultType() {
		return ResultType;
	}

	public void setResultType(Long resultType) {
		ResultType = resultType;
	}

	@Column(name = "ResultID")
	public Long getResultID() {
		return ResultID;
	}

	public void setResultID(Long resultID) {
		ResultID = resultID;
	}

	@Column(name = "ResultSummary")
	public String getResultSummary() {
		return ResultSummary;
	}

	public void setResultSummary(String resultSummary) {
		ResultSummary = resultSummary;
	}

	@Column(name = "gid")
	public Long getGid() {
		return gid;
	}

	public void setGid(Long gid) {
		this.gid = gid;
	}

	@Column(name = "team_h")
	public String getTeam_h() {
		return team_h;
	}

	public void setTeam_h(String team_h) {
		this.team_h = team_h;
	}

	@Column(name = "team_c")
	public String getTeam_c() {
		return team_c;
	}

	public void setTeam_c(String team_c) {
		this.team_c = team_c;
	}

	@Column(name = "gnum_h")
	public Long getGnum_h() {
		return gnum_h;
	}

	public void setGnum_h(Long gnum_h) {
		this.gnum_h = gnum_h;
	}

	@Column(name = "gnum_c")
	public Long getGnum_c() {
		return gnum_c;
	}

	public void setGnum_c(Long gnum_c) {
		this.gnum_c = gnum_c;
	}

	@Column(name = "Odds")
	public Float getOdds() {
		return Odds;
	}

	public void setOdds(Float odds) {
		Odds = odds;
	}

	@Column(name = "strong")
	public Boolean getStrong() {
		return strong;
	}

	public void setStrong(Boolean strong) {
		this.strong = strong;
	}

	@Column(name = "ratio")
	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	@Column(name = "league")
	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	@Column(name = "score_h")
	public Long getScore_h() {
		return score_h;
	}

	public void setScore_h(Long score_h) {
		this.score_h = score_h;
	}

	@Column(name = "score_c")
	public Long getScore_c() {
		return score_c;
	}

	public void setScore_c(Long score_c) {
		this.score_c = score_c;
	}

	@Column(name = "Length")
	public String getLength() {
		return Length;
	}

	public void setLength(String length) {
		Length = length;
	}

	@Column(name = "gidm")
	public Long getGidm() {
		return gidm;
	}

	public void setGidm(Long gidm) {
		this.gidm = gidm;
	}

	@Column(name = "start")
	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	@Column(name = "RType")
	public Long getRType() {
		return RType;
	}

	public void setRType(Long rType) {
		RType = rType;
	}

	@Column(name = "SportsType")
	public int getSportsType() {
		return SportsType;
	}

	public void setSportsType(int sportsType) {
		SportsType = sportsType;
	}

	@Column(name = "BetType")
	public int getBetType() {
		return BetType;
	}

	public void setBetType(int betType) {
		BetType = betType;
	}

	@Column(name = "FKey")
	public String getFKey() {
		return FKey;
	}

	public void setFKey(String fKey) {
		FKey = fKey;
	}

	@Column(name = "fsteams")
	public String getFsteams() {
		return fsteams;
	}

	public void setFsteams(String fsteams) {
		this.fsteams = fsteams;
	}

	@Column(name = "SettleTeamH")
	public String getSettleTeamH() {
		return SettleTeamH;
	}

	public void setSettleTeamH(String settleTeamH) {
		SettleTeamH = settleTeamH;
	}

	@Column(name = "SettleTeamC")
	public String getSettleTeamC() {
		return SettleTeamC;
	}

	public void setSettleTeamC(String settleTeamC) {
		SettleTeamC = settleTeamC;
	}

	/**
	 * The getter maps column ReturnPoint while the field is returnPoint; its setter sits further
	 * down, after setAccount.
	 */
	@Column(name = "ReturnPoint")
	public Double getReturnPoint() {
		return returnPoint;
	}

	
	@Column(name = "superPath")
	public String getSuperPath() {
		return superPath;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}
	
	/**
	 * account is a String column, so whatever marker it carries is a text value chosen by callers.
	 */
	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setReturnPoint(Double returnPoint) {
		this.returnPoint = returnPoint;
	}

	/**
	 * This base retimeset getter has no column name; Orders overrides it with one, as it does for
	 * the userType, black, reportDate and superName accessors below.
	 */
	public String getRetimeset() {
		return retimeset;
	}

	public void setRetimeset(String retimeset) {
		this.retimeset = retimeset;
	}
	
	public Integer gethHalfScore() {
		return hHalfScore;
	}

	public void sethHalfScore(Integer hHalfScore) {
		this.hHalfScore = hHalfScore;
	}

	public Integer getcHalfScore() {
		return cHalfScore;
	}

	public void setcHalfScore(Integer cHalfScore) {
		this.cHalfScore = cHalfScore;
	}

	public Integer gethFullScore() {
		return hFullScore;
	}

	public void sethFullScore(Integer hFullScore) {
		this.hFullScore = hFullScore;
	}

	public Integer getcFullScore() {
		return cFullScore;
	}

	public void setcFullScore(Integer cFullScore) {
		this.cFullScore = cFullScore;
	}
	
	

	/**
	 * As a primitive int, haveResult is 0 on a new object, the value its field comment gives for
	 * no settlement score.
	 */
	public int getHaveResult() {
		return haveResult;
	}

	public void setHaveResult(int haveResult) {
		this.haveResult = haveResult;
	}
	
	/**
	 * runTail and handSettle start false; handSettle is also a public field, so it can change
	 * without this setter.
	 */
	public boolean isRunTail() {
		return runTail;
	}

	public void setRunTail(boolean runTail) {
		this.runTail = runTail;
	}

	public boolean isHandSettle() {
		return handSettle;
	}

	public void setHandSettle(boolean handSettle) {
		this.handSettle = handSettle;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public Boolean getBlack() {
		return black;
	}

	public void setBlack(Boolean black) {
		this.black = black;
	}

	public Date getReportDate() {
		return reportDate;
	}

	public void setReportDate(Date reportDate) {
		this.reportDate = reportDate;
	}

	public String getSuperName() {
		return superName;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}

	/**
	 * winLoseMoney has no column name and is separate from Result; nothing in this class derives
	 * it from Money or Result.
	 */
	public Float getWinLoseMoney() {
		return winLoseMoney;
	}

	public void setWinLoseMoney(Float winLoseMoney) {
		this.winLoseMoney = winLoseMoney;
	}

	@Column(name = "sport_result")
	public String getSportResult() {
		return sportResult;
	}

	public void setSportResult(String sportResult) {
		this.sportResult = sportResult;
	}
	
	/**
	 * updateTime maps column update_time and, like the other Date fields, is returned as the
	 * stored mutable object.
	 */
	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	

	
	

	

}
