/*
 * Serializable holder of settings keyed by a game id: a win-money figure, a top count and an open
 * flag, each read and written through plain getters and setters with no checks.
 */
package com.cz.gameplat.push.strategy.bean;

import java.io.Serializable;

public class PushCPWin implements Serializable{
    private String gameId;
    private Double winMoney;
    /**
     * Starts at 1 rather than null, though setTopNum can still replace it with null.
     */
    private Integer topNum=1;
    private Integer isOpen;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public Double getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(Double winMoney) {
        this.winMoney = winMoney;
    }

    public Integer getTopNum() {
        return topNum;
    }

    public void setTopNum(Integer topNum) {
        this.topNum = topNum;
    }

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }
}
