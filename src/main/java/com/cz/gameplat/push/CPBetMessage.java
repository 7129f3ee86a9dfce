/*
 * Serializable message describing one play of a lottery bet order: who bet, on which game and
 * play, in which draw, the bet window times, the amount and the bet content. It holds data only,
 * and its getters return what its setters stored.
 */
package com.cz.gameplat.push;

import java.io.Serializable;
import java.util.Date;

/**
 * 彩票投注推送 to the chat server: one message per play of an order.
 */
public class CPBetMessage implements Serializable {
    /**
     * The fixed serialVersionUID keeps already serialized messages readable after the class is
     * recompiled, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -1191427283360815012L;

    private Long userId;
    private Integer gameId;
    private String gameName;
    private String orderNo;
    private String playCode;
    private String playName;
    /**
     * Both bet times keep the Date objects passed in, so mutating such a Date later alters the
     * message too.
     */
    private Date betStatTime;
    private Date betEndTime;
    /**
     * turnNum is a string, so draw numbers keep any leading zeros or separators exactly as given.
     */
    private String turnNum;
    /**
     * totalMoney starts at 0.0 rather than null, so a message whose amount was never set reports
     * zero. setTotalMoney(null) can still make it null.
     */
    private Double totalMoney = 0.0;
    private String betContent;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPlayCode() {
        return playCode;
    }

    public void setPlayCode(String playCode) {
        this.playCode = playCode;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public Date getBetStatTime() {
        return betStatTime;
    }

    public void setBetStatTime(Date betStatTime) {
        this.betStatTime = betStatTime;
    }

    public Date getBetEndTime() {
        return betEndTime;
    }

    public void setBetEndTime(Date betEndTime) {
        this.betEndTime = betEndTime;
    }

    public String getTurnNum() {
        return turnNum;
    }

    public void setTurnNum(String turnNum) {
        this.turnNum = turnNum;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }
}
