/*
 * Holds one bet record as a plain serializable bean. Each instance field has a getter and setter
 * that store and return the value unchanged, with no checks, defaults or derived values. Because
 * the amounts are nullable Double, an amount that was never set reads as null rather than zero.
 * Time values are split between the Long endTime and three String fields whose text format nothing
 * in this class fixes.
 */
package com.cz.gameplat.live.core.api.lmg.bean;

import java.io.Serializable;

public class LmgBetRecordRep implements Serializable {

    /**
     * Fixed serialization version; if it changes, deserializing instances written under the old
     * value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 7400021828397226233L;

    /**
     * Kept separate from sequenceNo; nothing in this class links the two or fills either one.
     */
    private Long id;
    //单号，唯一
    private Long sequenceNo;
    //厅主在其系统内定义的会员用户名称
    private String userName;
    //游戏
    private String gameType;
    //庄家输赢 (闲,和,庄,龙,虎,大,小,单,双,平,对子,同花,顺子,同花顺,两对,三条,葫芦,同点平)
    private String bankerResult;
    //投注金额
    private Double stakeAmount;
    //有效投注金额/打码
    private Double validStake;
    //输赢金额
    private Double winLoss;
    //洗码金额
    private Double comm;
    //最后修改结算时间
    private Long endTime;
    /**
     * This is an Integer rather than an int, so an unset settle value stays null instead of 0, and
     * the class gives its values no meaning.
     */
    private Integer settle;
    private String gameKind;
    /**
     * statTime, amesTime and rebateTime are plain Strings, unlike the Long endTime, so whoever
     * sets them owns their formatting and any parsing.
     */
    private String statTime;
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

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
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
