/*
 * Holds the chat-room bet push settings as a serializable bean: an on switch, game and play-code
 * filters, account allow and deny lists, and money and recharge thresholds. Nothing here parses
 * the comma-separated lists or compares against the thresholds; the bean only stores them.
 */
package com.cz.gameplat.push.strategy.bean;

import java.io.Serializable;

/**
 * 聊天室投注推送配置 (system_config.chat_push_sp_bet). Lists are comma-separated.
 */
public class ChatPushCPBet implements Serializable {
    private static final long serialVersionUID = -2208640757150213560L;

    /**
     * isOpen is a boxed Integer with no default, so a configuration lacking the switch yields null
     * rather than 0.
     */
    private Integer isOpen;
    private String gameIds;
    /**
     * onlyPushAccount starts at 0 on every new instance, unlike the other Integer fields, which
     * start as null.
     */
    private Integer onlyPushAccount = 0;
    /**
     * Each account list is one comma-separated string, for example a,b,c, and nothing here splits
     * or trims it.
     */
    private String pushAccount;
    private String notPushAccount;
    private String pushPlayCode;
    private String notPushPlayCode;
    /**
     * The money thresholds are boxed Doubles and rechCount a boxed Integer, so an unset threshold
     * is null, not zero.
     */
    private Double totalMoney;
    private Integer rechCount;
    private Double rechMoney;

    public Integer getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Integer isOpen) {
        this.isOpen = isOpen;
    }

    public String getGameIds() {
        return gameIds;
    }

    public void setGameIds(String gameIds) {
        this.gameIds = gameIds;
    }

    public Integer getOnlyPushAccount() {
        return onlyPushAccount;
    }

    public void setOnlyPushAccount(Integer onlyPushAccount) {
        this.onlyPushAccount = onlyPushAccount;
    }

    public String getPushAccount() {
        return pushAccount;
    }

    public void setPushAccount(String pushAccount) {
        this.pushAccount = pushAccount;
    }

    public String getNotPushAccount() {
        return notPushAccount;
    }

    public void setNotPushAccount(String notPushAccount) {
        this.notPushAccount = notPushAccount;
    }

    public String getPushPlayCode() {
        return pushPlayCode;
    }

    public void setPushPlayCode(String pushPlayCode) {
        this.pushPlayCode = pushPlayCode;
    }

    public String getNotPushPlayCode() {
        return notPushPlayCode;
    }

    public void setNotPushPlayCode(String notPushPlayCode) {
        this.notPushPlayCode = notPushPlayCode;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public Integer getRechCount() {
        return rechCount;
    }

    public void setRechCount(Integer rechCount) {
        this.rechCount = rechCount;
    }

    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }
}
