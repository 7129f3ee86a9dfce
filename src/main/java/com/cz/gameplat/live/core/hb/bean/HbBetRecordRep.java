/*
 * Carries one completed HB game as text and numbers: the player's username, the game's key name
 * and brand ids, two instance ids, the stake and payout, and when it completed. Unlike
 * HbBetRecord, it has no table annotations. It only holds values: nothing here parses dtCompleted
 * or checks the amounts.
 */
package com.cz.gameplat.live.core.hb.bean;

import java.io.Serializable;

/**
 * HB已完成游戏结果; dtCompleted is UTC ISO-8601 text.
 */
public class HbBetRecordRep implements Serializable {
    private static final long serialVersionUID = 1L;

    private String gameInstanceId;
    /**
     * A second instance id kept beside gameInstanceId; both are plain Strings and neither is
     * checked here.
     */
    private String friendlyGameInstanceId;
    private String username;
    private String gameKeyName;
    /**
     * Boxed Doubles, so a missing stake or payout stays null, and code reading them must handle
     * null before doing arithmetic.
     */
    private Double stake;
    private Double payout;
    private String brandGameId;
    private String brandId;
    private String dtCompleted;

    public String getGameInstanceId() {
        return gameInstanceId;
    }

    public void setGameInstanceId(String gameInstanceId) {
        this.gameInstanceId = gameInstanceId;
    }

    public String getFriendlyGameInstanceId() {
        return friendlyGameInstanceId;
    }

    public void setFriendlyGameInstanceId(String friendlyGameInstanceId) {
        this.friendlyGameInstanceId = friendlyGameInstanceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGameKeyName() {
        return gameKeyName;
    }

    public void setGameKeyName(String gameKeyName) {
        this.gameKeyName = gameKeyName;
    }

    public Double getStake() {
        return stake;
    }

    public void setStake(Double stake) {
        this.stake = stake;
    }

    public Double getPayout() {
        return payout;
    }

    public void setPayout(Double payout) {
        this.payout = payout;
    }

    public String getBrandGameId() {
        return brandGameId;
    }

    public void setBrandGameId(String brandGameId) {
        this.brandGameId = brandGameId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getDtCompleted() {
        return dtCompleted;
    }

    public void setDtCompleted(String dtCompleted) {
        this.dtCompleted = dtCompleted;
    }
}
