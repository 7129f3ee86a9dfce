/*
 * Every total is a boxed Double or Integer, so a category with no data can be null rather than
 * zero and must be null-checked before arithmetic. The class only stores values. None of its
 * totals is computed from the others or from the inherited fields, so each one must be filled by
 * whoever builds the row.
 */
package com.cz.gameplat.report.bean;

/**
 * 日结报表的一行:某天(或某账号)的充提合计,沿用ReportUserRwVO的充提金额与次数,另加投注、返点等合计
 */
public class DayReportVO extends ReportUserRwVO {

    private static final long serialVersionUID = 1L;

    /**统计日期 yyyy-MM-dd*/
    private String statTime;
    /**按团队分组时的账号*/
    private String userAccount;
    /**充值合计(银行+线上+人工)*/
    private Double rechMoney;
    /**
     * The exception recharge and withdrawal totals are kept apart from rechMoney, and nothing here
     * adds them into it.
     */
    private Double exceptionRechargeAmount;
    private Double exceptionWithdrawAmount;
    /**当天的充提报表行数*/
    private Integer totalCount;
    /**彩票有效投注*/
    private Double cpBetMoney;
    /**彩票输赢*/
    private Double cpWinMoney;
    /**
     * The lottery rebate is stored next to the bet and win totals, and no net figure is derived
     * from the three here.
     */
    private Double cpRebateMoney;
    /**体育有效投注*/
    private Double spBetMoney;
    /**
     * The sports win and rebate totals are stored as given, with no sign convention enforced here.
     */
    private Double spWinMoney;
    private Double spRebateMoney;
    /**真人有效投注*/
    private Double liveBetMoney;
    /**
     * The live win and rebate totals follow the other categories: null means no value was set.
     */
    private Double liveWinMoney;
    private Double liveRebateMoney;
    /**代理返点*/
    private Double dlRebateMoney;
    /**代理分红*/
    private Double dlBonuus;
    /**代理日工资*/
    private Double dlDayWage;

    /**
     * Because yyyy-MM-dd is zero-padded and fixed-width, comparing statTime values as strings
     * orders rows by day.
     */
    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * rechMoney is not recomputed from the inherited recharge amounts, so callers must fill it
     * themselves.
     */
    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }

    public Double getExceptionRechargeAmount() {
        return exceptionRechargeAmount;
    }

    public void setExceptionRechargeAmount(Double exceptionRechargeAmount) {
        this.exceptionRechargeAmount = exceptionRechargeAmount;
    }

    public Double getExceptionWithdrawAmount() {
        return exceptionWithdrawAmount;
    }

    public void setExceptionWithdrawAmount(Double exceptionWithdrawAmount) {
        this.exceptionWithdrawAmount = exceptionWithdrawAmount;
    }

    /**
     * totalCount is a boxed Integer, so a row that never had it set returns null, not 0.
     */
    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Double getCpBetMoney() {
        return cpBetMoney;
    }

    public void setCpBetMoney(Double cpBetMoney) {
        this.cpBetMoney = cpBetMoney;
    }

    public Double getCpWinMoney() {
        return cpWinMoney;
    }

    public void setCpWinMoney(Double cpWinMoney) {
        this.cpWinMoney = cpWinMoney;
    }

    public Double getCpRebateMoney() {
        return cpRebateMoney;
    }

    public void setCpRebateMoney(Double cpRebateMoney) {
        this.cpRebateMoney = cpRebateMoney;
    }

    public Double getSpBetMoney() {
        return spBetMoney;
    }

    public void setSpBetMoney(Double spBetMoney) {
        this.spBetMoney = spBetMoney;
    }

    public Double getSpWinMoney() {
        return spWinMoney;
    }

    public void setSpWinMoney(Double spWinMoney) {
        this.spWinMoney = spWinMoney;
    }

    public Double getSpRebateMoney() {
        return spRebateMoney;
    }

    public void setSpRebateMoney(Double spRebateMoney) {
        this.spRebateMoney = spRebateMoney;
    }

    public Double getLiveBetMoney() {
        return liveBetMoney;
    }

    public void setLiveBetMoney(Double liveBetMoney) {
        this.liveBetMoney = liveBetMoney;
    }

    public Double getLiveWinMoney() {
        return liveWinMoney;
    }

    public void setLiveWinMoney(Double liveWinMoney) {
        this.liveWinMoney = liveWinMoney;
    }

    public Double getLiveRebateMoney() {
        return liveRebateMoney;
    }

    public void setLiveRebateMoney(Double liveRebateMoney) {
        this.liveRebateMoney = liveRebateMoney;
    }

    public Double getDlRebateMoney() {
        return dlRebateMoney;
    }

    public void setDlRebateMoney(Double dlRebateMoney) {
        this.dlRebateMoney = dlRebateMoney;
    }

    public Double getDlBonuus() {
        return dlBonuus;
    }

    public void setDlBonuus(Double dlBonuus) {
        this.dlBonuus = dlBonuus;
    }

    /**
     * The agent daily wage, like the other agent totals, is only stored; nothing here sums the
     * agent figures.
     */
    public Double getDlDayWage() {
        return dlDayWage;
    }

    public void setDlDayWage(Double dlDayWage) {
        this.dlDayWage = dlDayWage;
    }
}
