/*
 * Query parameters for listing agent wages: an account, a wage and settlement status, a game type,
 * an agent level, a date range and a daily batch period id. All fields are wrapper types, so any
 * of them can be left null, and each setter stores its value unchanged.
 */
package com.cz.gameplat.wage.bean;

import java.util.Date;

/**
 * Nothing here checks that beginDate precedes endDate or that the status codes fall within any
 * range. Such rules, if needed, belong to the code that reads these values.
 */
public class QueryWage {

    /**
     * 代理账号
     */
    private String account;

    /**
     * 工资状态
     */
    private Integer status;

    /**
     * 结算状态
     */
    private Integer settleStatus;

    /**
     * 游戏类型
     */
    private Integer gameType;

    /**
     * 代理层级
     */
    private Integer dlLevel;

    /**
     * 开始日期
     */
    private Date beginDate;

    /**
     * 结束日期
     */
    private Date endDate;

    /**
     * 每日工资批量生成时期id
     */
    private Integer periodId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getSettleStatus() {
        return settleStatus;
    }

    public void setSettleStatus(Integer settleStatus) {
        this.settleStatus = settleStatus;
    }

    public Integer getGameType() {
        return gameType;
    }

    public void setGameType(Integer gameType) {
        this.gameType = gameType;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDlLevel() {
        return dlLevel;
    }

    public void setDlLevel(Integer dlLevel) {
        this.dlLevel = dlLevel;
    }

    public Integer getPeriodId() {
        return periodId;
    }

    public void setPeriodId(Integer periodId) {
        this.periodId = periodId;
    }
}
