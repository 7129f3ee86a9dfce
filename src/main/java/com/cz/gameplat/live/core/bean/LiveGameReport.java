/*
 * Pairs one game code with its bet and win totals in a serializable bean filled through setters;
 * both totals are boxed Doubles, so an unset total reads as null, not 0.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;

/**
 * 单个游戏的投注与输赢合计.
 */
public class LiveGameReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private String gameCode;
    private Double betAmount;
    private Double winAmount;

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public Double getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    public Double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Double winAmount) {
        this.winAmount = winAmount;
    }
}
