/*
 * Serializable message for a lottery win: the user, game, draw, winning amount, bet content and
 * play. It holds data only, with getters returning what setters stored.
 */
package com.cz.gameplat.push;

import java.io.Serializable;

/**
 * 彩票中奖推送 to the chat server.
 */
public class CPWinMessage implements Serializable {
    /**
     * The fixed serialVersionUID lets serialized messages still deserialize after recompilation,
     * provided the fields stay compatible.
     */
    private static final long serialVersionUID = 8340437637212563140L;

    /**
     * userId is boxed, so a message built without a user carries null.
     */
    private Long userId;
    private Integer gameId;
    private String gameName;
    private String turnNum;
    /**
     * winMoney has no default, unlike totalMoney in CPBetMessage, so an unset win amount reads as
     * null and must be checked before unboxing.
     */
    private Double winMoney;
    private String betContent;
    private String playCode;
    private String playName;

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

    public String getTurnNum() {
        return turnNum;
    }

    public void setTurnNum(String turnNum) {
        this.turnNum = turnNum;
    }

    public Double getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(Double winMoney) {
        this.winMoney = winMoney;
    }

    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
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
}
