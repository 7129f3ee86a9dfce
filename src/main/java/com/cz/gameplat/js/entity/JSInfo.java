/*
 * Holds one self-drawn result: the game code, the turn as a prefix and a suffix plus the joined
 * number, the drawn numbers and the open time. No setter keeps the three turn fields in step, so
 * changing one leaves the others as they were.
 */
package com.cz.gameplat.js.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 极速彩开奖结果: turnNum is turnPrefix followed by turn.
 */
public class JSInfo implements Serializable {
    private static final long serialVersionUID = -5745031370669926618L;

    private String code;
    private String turnPrefix;
    /**
     * For example, prefix 1234 with turn 056 gives 1234056; this class never builds that value
     * itself, so the caller must.
     */
    private String turnNum;
    private String turn;
    /**
     * Kept as text exactly as produced, with no parsing or format check here.
     */
    private String openNum;
    private Date openTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTurnPrefix() {
        return turnPrefix;
    }

    public void setTurnPrefix(String turnPrefix) {
        this.turnPrefix = turnPrefix;
    }

    public String getTurnNum() {
        return turnNum;
    }

    public void setTurnNum(String turnNum) {
        this.turnNum = turnNum;
    }

    public String getTurn() {
        return turn;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    public String getOpenNum() {
        return openNum;
    }

    public void setOpenNum(String openNum) {
        this.openNum = openNum;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }
}
