/*
 * Summarises one day of settled bets for a user's history view: the settlement date, a display
 * label and four money totals.
 */
package com.cz.gameplat.sports.bean;

import java.util.Date;

/**
 * 历史账户：一天的结算汇总
 */
public class AccountHistory {

    // 结算日期，当天没有结算注单时为 null
    private Date settledDate;
    // 显示日期，如 "5月1日星期三"
    private String date;
    /**
     * Primitive doubles default to 0.0, so a day with no settled bets still reports zero totals
     * rather than null.
     */
    private double money;
    private double realMoney;
    private double returnMoney;
    // 派彩减投注
    private double pc;

    public Date getSettledDate() {
        return settledDate;
    }

    public void setSettledDate(Date settledDate) {
        this.settledDate = settledDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    public double getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(double returnMoney) {
        this.returnMoney = returnMoney;
    }

    public double getPc() {
        return pc;
    }

    public void setPc(double pc) {
        this.pc = pc;
    }
}
