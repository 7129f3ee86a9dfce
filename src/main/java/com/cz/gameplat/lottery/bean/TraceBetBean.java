/*
 * Request for betting the same BetContent list over several turns, given as a list of
 * TraceTurnInfo instead of a single turn number. Two Integer flags, stopAfterWin and
 * stopAfterSkip, both start at 0. There is no toString override, so logging shows only the class
 * name and hash code from Object.
 */
package com.cz.gameplat.lottery.bean;

import com.cz.gameplat.game.entity.TraceTurnInfo;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class TraceBetBean implements Serializable {

    private static final long serialVersionUID = -5206114936950938548L;
    @NotNull(message = "{gameId.notNull}")
    private Integer gameId;
    @Valid
    private List<BetContent> content;
    private String gameCode;
    private Integer betSrc;
    private String orderNo;
    private Double totalMoney;



    /**
     * Takes the place of the single turnNum in LotteryBetBean; each entry names a turn to bet on.
     */
    private List<TraceTurnInfo> traceTurnList;

    /** 中奖不追号*/
    private Integer stopAfterWin = 0;
    /** 出现未中奖期号不追号*/
    private Integer stopAfterSkip = 0;

    public Integer getGameId() {
        return gameId;
    }
    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }
    public List<BetContent> getContent() {
        return content;
    }
    public void setContent(List<BetContent> content) {
        this.content = content;
    }
    public String getGameCode() {
        return gameCode;
    }
    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }
    public Integer getBetSrc() {
        return betSrc;
    }
    public void setBetSrc(Integer betSrc) {
        this.betSrc = betSrc;
    }
    public String getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public Double getTotalMoney() {
        return totalMoney;
    }
    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }
    /**
     * Returns 0 rather than null until it is set, because of the field's initializer; an explicit
     * null set makes it return null.
     */
    public Integer getStopAfterWin() {
        return stopAfterWin;
    }
    public void setStopAfterWin(Integer stopAfterWin) {
        this.stopAfterWin = stopAfterWin;
    }
    public Integer getStopAfterSkip() {
        return stopAfterSkip;
    }
    public void setStopAfterSkip(Integer stopAfterSkip) {
        this.stopAfterSkip = stopAfterSkip;
    }
	public List<TraceTurnInfo> getTraceTurnList() {
		return traceTurnList;
	}
	public void setTraceTurnList(List<TraceTurnInfo> traceTurnList) {
		this.traceTurnList = traceTurnList;
	}

}
