/*
 * Adds the account and the bet and win counts to BetReportVo's amounts. The counts are boxed
 * Integers that stay null until set, and no count is derived from the inherited amounts here.
 */
package com.cz.gameplat.report.bean;

/**
 * 会员投注分析:投注报表金额及投注、中奖次数
 */
public class UserAnalysisBetReportVo extends BetReportVo {

    private String account;
    private Integer betCount;
    private Integer winCount;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getBetCount() {
        return betCount;
    }

    public void setBetCount(Integer betCount) {
        this.betCount = betCount;
    }

    public Integer getWinCount() {
        return winCount;
    }

    public void setWinCount(Integer winCount) {
        this.winCount = winCount;
    }
}
