/*
 * Holds one round record as a serializable bean of plain fields with matching accessors and no
 * logic. The money fields revenue, win, bet, balanceBefore and balanceAfter start at 0D. finished,
 * isTest and totalEvents are primitives that default to false, false and 0, so none of these reads
 * as null on a new instance, while the String fields stay null until set. firstTs, ts and
 * insertedAt are kept as Strings and are not parsed here.
 */
package com.cz.gameplat.live.core.api.pt2.bean;

import java.io.Serializable;

public class Pt2BetRecordRep implements Serializable {


    private static final long serialVersionUID = 4985836960761637160L;

    //交易是否最终的
    private boolean finished;
    //收益
    private Double revenue = 0D;
    //游戏回合码
    private String roundId;
    //经销商代码
    private String brandId;
    //玩家代码
    private String playerCode;
    //游戏的代码
    private String gameCode;
    //玩家使用的设备
    private String device;
    //下注记录的货币单位
    private String currenty;
    //投注后加金额
    private Double win = 0D;
    //投注金额
    private Double bet = 0D;
    //投注前余额
    private Double balanceBefore = 0D;
    //投注后余额
    private Double balanceAfter = 0D;

    /**
     * Because this is a primitive int, a value that was never set cannot be told apart from a real
     * count of zero.
     */
    private int totalEvents;

    private String firstTs;

    private String ts;

    /**
     * This boolean field is named isTest but is exposed through isTest() and setTest(boolean), so
     * bean introspection sees the property as test, not isTest.
     */
    private boolean isTest;

    private String insertedAt;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * revenue is stored exactly as given and is not derived from win, bet or the two balances
     * anywhere in this class.
     */
    public Double getRevenue() {
        return revenue;
    }

    public void setRevenue(Double revenue) {
        this.revenue = revenue;
    }

    public String getRoundId() {
        return roundId;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getPlayerCode() {
        return playerCode;
    }

    public void setPlayerCode(String playerCode) {
        this.playerCode = playerCode;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getCurrenty() {
        return currenty;
    }

    public void setCurrenty(String currenty) {
        this.currenty = currenty;
    }

    public Double getWin() {
        return win;
    }

    public void setWin(Double win) {
        this.win = win;
    }

    public Double getBet() {
        return bet;
    }

    public void setBet(Double bet) {
        this.bet = bet;
    }

    public Double getBalanceBefore() {
        return balanceBefore;
    }

    public void setBalanceBefore(Double balanceBefore) {
        this.balanceBefore = balanceBefore;
    }

    public Double getBalanceAfter() {
        return balanceAfter;
    }

    public void setBalanceAfter(Double balanceAfter) {
        this.balanceAfter = balanceAfter;
    }

    public int getTotalEvents() {
        return totalEvents;
    }

    public void setTotalEvents(int totalEvents) {
        this.totalEvents = totalEvents;
    }

    public String getFirstTs() {
        return firstTs;
    }

    public void setFirstTs(String firstTs) {
        this.firstTs = firstTs;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getInsertedAt() {
        return insertedAt;
    }

    public void setInsertedAt(String insertedAt) {
        this.insertedAt = insertedAt;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }
}
