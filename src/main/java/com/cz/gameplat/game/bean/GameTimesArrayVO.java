/*
 * Carries a batch of GameTime entries for one gameId. @Valid cascades validation into each entry,
 * while gameId has no constraint.
 */
package com.cz.gameplat.game.bean;

import com.cz.gameplat.game.entity.GameTime;

import javax.validation.Valid;

public class GameTimesArrayVO {

    @Valid
    private GameTime[] gameTimes;

    /**
     * Boxed, so it is null when the request omits it.
     */
    private Integer gameId;

    public GameTime[] getGameTimes() {
        return gameTimes;
    }

    public void setGameTimes(GameTime[] gameTimes) {
        this.gameTimes = gameTimes;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }
}
