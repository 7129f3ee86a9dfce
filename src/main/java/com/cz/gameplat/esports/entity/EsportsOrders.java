/*
 * Maps esports_orders rows, one esports bet each: stake and payout figures, the bettor and agent,
 * the match and bet chosen, and the settlement state. Every getter that maps a column carries
 * @Column, and the four properties at the end have none. All numeric fields are boxed, so any of
 * them can be null on an order that is still being filled.
 */
package com.cz.gameplat.esports.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 电竞(王者荣耀)注单. status is an EsportsOrderStatusEnum value; result is the amount paid back at
 * settlement. competitionId, content, bo and matchResult are not stored: competitionId comes with a
 * bet, the other three are filled for display.
 */
@Table(name = "esports_orders")
public class EsportsOrders implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long orderId;
    /**
     * money, returnPoint, returnMoney, canWin and result are Doubles, so totals across orders
     * carry binary rounding; 0.1 + 0.2 sums to 0.30000000000000004.
     */
    private Double money;
    private Double returnPoint;
    private Double returnMoney;
    private Double canWin;
    private Double result;
    private Date createDate;
    private Date settleDate;
    private String account;
    private String userName;
    /**
     * userId, account and userName all describe the bettor; nothing in this class keeps them
     * consistent with each other.
     */
    private Long userId;
    private String userIp;
    private Long agentId;
    private String agent;
    private String superPath;
    /**
     * A Long here while EsportsOrderQueryVO.statusIn holds Integers, so an Integer 2 and this Long
     * 2 are not equal under equals.
     */
    private Long status;
    private String teamH;
    private String teamC;
    private String league;
    private Integer competitionType;
    /**
     * A java.util.Date with a time of day, unlike the String day kept in
     * EsportsOrderDayReport.start_at.
     */
    private Date start;
    private String title;
    /**
     * Float, unlike the Double money fields: odds of 1.9f widen to 1.899999976158142 when combined
     * with a Double, so a stake of 100.0 times these odds gives about 189.99999761581, not 190.
     */
    private Float odds;
    private String competitionTeam;
    private Integer resultId;
    /**
     * round and resultId are boxed Integers, so null means unset, and equals rather than == is
     * needed to compare values outside -128 to 127.
     */
    private Integer round;
    private String betData;
    private Boolean rangeStatus;
    /**
     * rangeOne and rangeTwo are Strings, so any numeric comparison between them needs parsing
     * first.
     */
    private String rangeOne;
    private String rangeTwo;
    private String strong;
    private Integer competitionId;
    private String content;
    private Integer bo;
    private EsportsMatchResult matchResult;

    @Id
    @Column(name = "order_id")
    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    @Column(name = "money")
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    @Column(name = "return_point")
    public Double getReturnPoint() {
        return returnPoint;
    }

    public void setReturnPoint(Double returnPoint) {
        this.returnPoint = returnPoint;
    }

    @Column(name = "return_money")
    public Double getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(Double returnMoney) {
        this.returnMoney = returnMoney;
    }

    @Column(name = "can_win")
    public Double getCanWin() {
        return canWin;
    }

    public void setCanWin(Double canWin) {
        this.canWin = canWin;
    }

    /**
     * A boxed Double, so null and 0.0 are different: null is unset, and 0.0 is a stored zero.
     */
    @Column(name = "result")
    public Double getResult() {
        return result;
    }

    public void setResult(Double result) {
        this.result = result;
    }

    @Column(name = "create_date")
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Column(name = "settle_date")
    public Date getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(Date settleDate) {
        this.settleDate = settleDate;
    }

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Column(name = "user_name")
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Column(name = "user_id")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Column(name = "user_ip")
    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    @Column(name = "agent_id")
    public Long getAgentId() {
        return agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    @Column(name = "agent")
    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    /**
     * The column name is the camelCase superPath, unlike the snake_case names elsewhere, so a
     * rename must keep this exact string.
     */
    @Column(name = "superPath")
    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    @Column(name = "status")
    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    @Column(name = "team_h")
    public String getTeamH() {
        return teamH;
    }

    public void setTeamH(String teamH) {
        this.teamH = teamH;
    }

    @Column(name = "team_c")
    public String getTeamC() {
        return teamC;
    }

    public void setTeamC(String teamC) {
        this.teamC = teamC;
    }

    @Column(name = "league")
    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    @Column(name = "competition_type")
    public Integer getCompetitionType() {
        return competitionType;
    }

    public void setCompetitionType(Integer competitionType) {
        this.competitionType = competitionType;
    }

    @Column(name = "start")
    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    @Column(name = "title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Column(name = "odds")
    public Float getOdds() {
        return odds;
    }

    public void setOdds(Float odds) {
        this.odds = odds;
    }

    @Column(name = "competition_team")
    public String getCompetitionTeam() {
        return competitionTeam;
    }

    public void setCompetitionTeam(String competitionTeam) {
        this.competitionTeam = competitionTeam;
    }

    @Column(name = "result_id")
    public Integer getResultId() {
        return resultId;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    @Column(name = "round")
    public Integer getRound() {
        return round;
    }

    public void setRound(Integer round) {
        this.round = round;
    }

    @Column(name = "bet_data")
    public String getBetData() {
        return betData;
    }

    public void setBetData(String betData) {
        this.betData = betData;
    }

    @Column(name = "range_status")
    public Boolean getRangeStatus() {
        return rangeStatus;
    }

    public void setRangeStatus(Boolean rangeStatus) {
        this.rangeStatus = rangeStatus;
    }

    @Column(name = "range_one")
    public String getRangeOne() {
        return rangeOne;
    }

    public void setRangeOne(String rangeOne) {
        this.rangeOne = rangeOne;
    }

    @Column(name = "range_two")
    public String getRangeTwo() {
        return rangeTwo;
    }

    public void setRangeTwo(String rangeTwo) {
        this.rangeTwo = rangeTwo;
    }

    @Column(name = "strong")
    public String getStrong() {
        return strong;
    }

    public void setStrong(String strong) {
        this.strong = strong;
    }

    public Integer getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(Integer competitionId) {
        this.competitionId = competitionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getBo() {
        return bo;
    }

    public void setBo(Integer bo) {
        this.bo = bo;
    }

    public EsportsMatchResult getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(EsportsMatchResult matchResult) {
        this.matchResult = matchResult;
    }
}
