/*
 * Carries one bet record as plain mutable fields, each with a getter and setter and no logic
 * between them. The four money fields start at 0.0, so a record built without them reads zero
 * rather than null, while every other field starts null. Times arrive in three forms: endTime as a
 * Long of seconds, betTime as a Date, and statTime, amesTime and rebateTime as unparsed Strings.
 */
package com.cz.gameplat.live.core.api.ds.bean;

import java.io.Serializable;
import java.util.Date;

public class DsBetRecordRep implements Serializable {

    private static final long serialVersionUID = 673182275397419815L;

    private Long id;

    private Long sequenceNo; //注单号

    /**
     * 游戏账号
     */
    private String userName;

    /**
     * 游戏类型库编号
     */
    private String gameType;

    /**
     * 开奖结果
     */
    private String bankerResult;

    /**
     * 投注注额
     */
    private Double stakeAmount = 0d;

    /**
     * 有效投注金额
     */
    private Double validStake = 0d;

    /**
     * 派彩金额
     */
    private Double winLoss = 0d;

    /**
     * 打赏
     */
    private Double comm = 0d;

    /**
     * 注单结果
     */
    private Integer settle;

    /**
     * 结算时间Unix 时间戳；秒
     */
    private Long endTime;

    /**
     * 投注时间
     */
    private Date betTime;

    /**
     * 游戏平台编码： DS/BBIN/AG/OG
     */
    private String gameKind;

    /**
     * 统计时间
     */
    private String statTime;

    /**
     * amesTime and rebateTime are free-form Strings, unlike the Date betTime, so any format rule
     * falls to the code that fills them.
     */
    private String amesTime;

    private String rebateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(Long sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getBankerResult() {
        return bankerResult;
    }

    public void setBankerResult(String bankerResult) {
        this.bankerResult = bankerResult;
    }

    public Double getStakeAmount() {
        return stakeAmount;
    }

    /**
     * Passing null here replaces the 0.0 default, so code summing stakes meets null rather than
     * zero; the other three money setters behave the same way.
     */
    public void setStakeAmount(Double stakeAmount) {
        this.stakeAmount = stakeAmount;
    }

    public Double getValidStake() {
        return validStake;
    }

    public void setValidStake(Double validStake) {
        this.validStake = validStake;
    }

    public Double getWinLoss() {
        return winLoss;
    }

    public void setWinLoss(Double winLoss) {
        this.winLoss = winLoss;
    }

    public Double getComm() {
        return comm;
    }

    public void setComm(Double comm) {
        this.comm = comm;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * endTime is in seconds while Date works in milliseconds, so converting needs a factor of
     * 1000: 1700000000 becomes new Date(1700000000000L).
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Date getBetTime() {
        return betTime;
    }

    /**
     * The caller's Date object is stored as given, so later changes to that object show through
     * this record.
     */
    public void setBetTime(Date betTime) {
        this.betTime = betTime;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    public String getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(String amesTime) {
        this.amesTime = amesTime;
    }
}
