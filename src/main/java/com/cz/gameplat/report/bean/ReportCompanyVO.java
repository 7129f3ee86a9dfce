/*
 * Serializable value holder for a company-wide report: head counts, recharge amounts and counts by
 * channel, discounts, withdrawals by kind, abnormal recharge and withdrawal figures, three nested
 * BetReportVo blocks and a set of dl-prefixed amounts and counts. It does no arithmetic of its
 * own. Each field is filled and read only through a plain setter and getter, and no total is
 * checked against the parts beside it. The fields declared before cpBetReport all start at 0 or
 * 0d, while those from cpBetReport onward start null, so readers must handle the two groups
 * differently.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;

public class ReportCompanyVO implements Serializable {

    /**
     * Fixed identifier for Java serialization; changing it makes instances written with the old
     * value fail to read back with InvalidClassException, while keeping it lets added or removed
     * fields still deserialize.
     */
    private static final long serialVersionUID = 1029866647963434004L;

    /** 注册人数 */
    private Integer registerUserCount  = 0;

    /** 登录人数 */
    private Integer loginUserCount   = 0;

    /** 充值提现 */
    private Double userTotalMoney = 0d;

    /** -------充值详情类型----- */
    /** 公司入款 */
    private Double bankMoney      = 0d;
    /** 第三方充值 */
    private Double onlineMoney    = 0d;
    /** 手工充值 */
    private Double handRechMoney  = 0d;

    /** 公司入款总笔数 */
    private Integer bankCount      = 0;
    /** 第三方充值总笔数 */
    private Integer onlineCount    = 0;
    /** 手工充值总笔数 */
    private Integer handRechCount  = 0;

    /**充值人数**/
    private Integer bankUserCount       = 0;

    /**
     * onlineUserCount and handRechUserCount start at 0 like bankUserCount and sit beside
     * onlineMoney/onlineCount and handRechMoney/handRechCount; the three per-channel user counts
     * are stored apart and never summed here.
     */
    private Integer onlineUserCount       = 0;

    private Integer handRechUserCount  = 0;

    /** 公司入款首充总金额 */
    private Double firstRechMoney = 0d;

    /** 公司入款首充笔数 */
    private Integer firstRechCount = 0;

    /**
     * rechUserCount is kept apart from the three per-channel user counts and from
     * totalRechargeUserCount further down, which starts null instead of 0; the class relates none
     * of them, so a caller storing a sum would give 2 for one user who recharged by both bank and
     * online, where a distinct count would give 1.
     */
    private Integer rechUserCount = 0;

    /** -------优惠详情---------**/
    /** 存款总优惠 */
    private Double discountMoney = 0d;

    /**
     * discountUserCount starts at 0 and is independent of discountMoney; a zero amount with a
     * non-zero user count is accepted as set.
     */
    private Integer discountUserCount =0;

    /** 公司入款总优惠 */
    private Double rechDiscount = 0d;

    /**
     * otherDiscount sits beside rechDiscount, but discountMoney is not computed from them, so with
     * rechDiscount 30.0 and otherDiscount 20.0 discountMoney stays whatever was last set, 0d on a
     * fresh instance.
     */
    private Double otherDiscount = 0d;

    /** -------提现详情类型---------**/
    /** 提款总金额 */
    private Double withdrawMoney = 0d;

    /**
     * handWithdrawMoney and thirdWithdrawMoney split withdrawals by kind, yet withdrawMoney is set
     * on its own; setting 100.0 and 50.0 here leaves withdrawMoney at 0d until its setter is
     * called.
     */
    private Double handWithdrawMoney = 0d;
    private Double thirdWithdrawMoney = 0d;

    /**
     * withdrawCount is likewise not derived from handWithdrawCount and thirdWithdrawCount.
     */
    private Integer withdrawCount = 0;

    private Integer handWithdrawCount = 0;

    /**
     * handWithdrawUserCount sits between two transaction counts but counts users; it starts at 0
     * like the rest of this group.
     */
    private Integer handWithdrawUserCount = 0;
    private Integer thirdWithdrawCount = 0;

    /**
     * withdrawUserCount and totalWithdrawUserCount are two separate user counts that the class
     * never compares or reconciles.
     */
    private Integer withdrawUserCount = 0;

    /**
     * firstWithdrawMoney and firstWithdrawCount are the withdrawal-side pair to firstRechMoney and
     * firstRechCount and are set independently, so an amount above 0 with a count of 0 is stored
     * as given.
     */
    private Double firstWithdrawMoney = 0d;

    private Integer firstWithdrawCount = 0;

    private Integer totalWithdrawUserCount = 0;

    /**
     * counterFee is stored alone; no amount in this class is reduced by it.
     */
    private Double counterFee = 0d;

    /** 异常充值次数 */
    private Integer exceptionRechargeCount = 0;

    /** 异常提现次数 */
    private Integer exceptionWithdrawCount = 0;

    /** 异常充值金额 */
    private Double exceptionRechargeAmount = 0d;

    /** 异常提现金额 */
    private Double exceptionWithdrawAmount = 0d;

    /** 异常充值人数 */
    private Integer exceptionRechargeNumber = 0;

    /** 异常提现人数 */
    private Integer exceptionWithdrawNumber = 0;



    /**
     * cpBetReport, liveBetReport and ftBetReport have no initializer, so each getter returns null
     * until its setter has run, and callers reading nested values need a null check first.
     */
    private BetReportVo cpBetReport;

    private BetReportVo liveBetReport;

    private BetReportVo ftBetReport;

    /**
     * From totalBetUserCount onward fields start null rather than 0, so an unboxing read such as
     * getTotalBetUserCount() + 1 throws NullPointerException on a fresh instance.
     */
    private Integer totalBetUserCount;

    private Integer sportUserCount;

    private Integer zhenrenUserCount;

    private Integer caipiaoUserCount;

    private Integer totalRechargeUserCount;

    /**
     * dlRebateMoney, dlBonuus and dlDayWage are amounts, and the three count fields named after
     * them are set separately from them.
     */
    private Double dlRebateMoney;

    private Double dlBonuus;

    private Double dlDayWage;

    private Integer dlRebateCount;

    private Integer dlBonuusCount;

    private Integer dlDayWageCount;

    /**
     * dlTotalCount is set directly; it is not computed from dlRebateCount, dlBonuusCount and
     * dlDayWageCount, so values 2, 3 and 4 there leave it null, not 9, until setDlTotalCount runs.
     */
    private Integer dlTotalCount;

    /**
     * These three counts start null and nothing here ties them to totalBetUserCount, so their sum
     * and that total can differ.
     */
    public Integer getSportUserCount() {
        return sportUserCount;
    }

    public Integer getZhenrenUserCount() {
        return zhenrenUserCount;
    }

    public Integer getCaipiaoUserCount() {
        return caipiaoUserCount;
    }

    public void setSportUserCount(Integer sportUserCount) {
        this.sportUserCount = sportUserCount;
    }

    public void setZhenrenUserCount(Integer zhenrenUserCount) {
        this.zhenrenUserCount = zhenrenUserCount;
    }

    public void setCaipiaoUserCount(Integer caipiaoUserCount) {
        this.caipiaoUserCount = caipiaoUserCount;
    }

    /**
     * exceptionRechargeNumber holds people and exceptionRechargeCount holds times, as their field
     * comments say; one user with three abnormal recharges is stored as 1 and 3 through separate
     * setters.
     */
    public Integer getExceptionRechargeNumber() {
        return exceptionRechargeNumber;
    }

    public void setExceptionRechargeNumber(Integer exceptionRechargeNumber) {
        this.exceptionRechargeNumber = exceptionRechargeNumber;
    }

    public Integer getExceptionWithdrawNumber() {
        return exceptionWithdrawNumber;
    }

    public void setExceptionWithdrawNumber(Integer exceptionWithdrawNumber) {
        this.exceptionWithdrawNumber = exceptionWithdrawNumber;
    }

    public Integer getExceptionRechargeCount() {
        return exceptionRechargeCount;
    }

    public void setExceptionRechargeCount(Integer exceptionRechargeCount) {
        this.exceptionRechargeCount = exceptionRechargeCount;
    }

    public Integer getExceptionWithdrawCount() {
        return exceptionWithdrawCount;
    }

    public void setExceptionWithdrawCount(Integer exceptionWithdrawCount) {
        this.exceptionWithdrawCount = exceptionWithdrawCount;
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
     * Setters store the value as given, including null or a negative number; after
     * setRegisterUserCount(null) the getter returns null even though the field started at 0.
     */
    public Integer getRegisterUserCount() {
        return registerUserCount;
    }

    public void setRegisterUserCount(Integer registerUserCount) {
        this.registerUserCount = registerUserCount;
    }

    public Integer getLoginUserCount() {
        return loginUserCount;
    }

    public void setLoginUserCount(Integer loginUserCount) {
        this.loginUserCount = loginUserCount;
    }

    public Double getUserTotalMoney() {
        return userTotalMoney;
    }

    public void setUserTotalMoney(Double userTotalMoney) {
        this.userTotalMoney = userTotalMoney;
    }

    public Double getBankMoney() {
        return bankMoney;
    }

    public void setBankMoney(Double bankMoney) {
        this.bankMoney = bankMoney;
    }

    public Double getOnlineMoney() {
        return onlineMoney;
    }

    public void setOnlineMoney(Double onlineMoney) {
        this.onlineMoney = onlineMoney;
    }

    public Double getHandRechMoney() {
        return handRechMoney;
    }

    public void setHandRechMoney(Double handRechMoney) {
        this.handRechMoney = handRechMoney;
    }

    public Integer getBankCount() {
        return bankCount;
    }

    public void setBankCount(Integer bankCount) {
        this.bankCount = bankCount;
    }

    public Integer getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Integer onlineCount) {
        this.onlineCount = onlineCount;
    }

    public Integer getHandRechCount() {
        return handRechCount;
    }

    public void setHandRechCount(Integer handRechCount) {
        this.handRechCount = handRechCount;
    }

    public Integer getBankUserCount() {
        return bankUserCount;
    }

    public void setBankUserCount(Integer bankUserCount) {
        this.bankUserCount = bankUserCount;
    }

    public Integer getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(Integer onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public Integer getHandRechUserCount() {
        return handRechUserCount;
    }

    public void setHandRechUserCount(Integer handRechUserCount) {
        this.handRechUserCount = handRechUserCount;
    }

    public Double getFirstRechMoney() {
        return firstRechMoney;
    }

    public void setFirstRechMoney(Double firstRechMoney) {
        this.firstRechMoney = firstRechMoney;
    }

    public Integer getFirstRechCount() {
        return firstRechCount;
    }

    public void setFirstRechCount(Integer firstRechCount) {
        this.firstRechCount = firstRechCount;
    }

    public Integer getRechUserCount() {
        return rechUserCount;
    }

    public void setRechUserCount(Integer rechUserCount) {
        this.rechUserCount = rechUserCount;
    }

    public Double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(Double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public Integer getDiscountUserCount() {
        return discountUserCount;
    }

    public void setDiscountUserCount(Integer discountUserCount) {
        this.discountUserCount = discountUserCount;
    }

    public Double getRechDiscount() {
        return rechDiscount;
    }

    public void setRechDiscount(Double rechDiscount) {
        this.rechDiscount = rechDiscount;
    }

    public Double getOtherDiscount() {
        return otherDiscount;
    }

    public void setOtherDiscount(Double otherDiscount) {
        this.otherDiscount = otherDiscount;
    }

    public Double getFirstWithdrawMoney() {
        return firstWithdrawMoney;
    }

    public void setFirstWithdrawMoney(Double firstWithdrawMoney) {
        this.firstWithdrawMoney = firstWithdrawMoney;
    }

    public Integer getFirstWithdrawCount() {
        return firstWithdrawCount;
    }

    public void setFirstWithdrawCount(Integer firstWithdrawCount) {
        this.firstWithdrawCount = firstWithdrawCount;
    }

    public Integer getWithdrawUserCount() {
        return withdrawUserCount;
    }

    public void setWithdrawUserCount(Integer withdrawUserCount) {
        this.withdrawUserCount = withdrawUserCount;
    }

    public Double getCounterFee() {
        return counterFee;
    }

    public void setCounterFee(Double counterFee) {
        this.counterFee = counterFee;
    }

    public BetReportVo getCpBetReport() {
        return cpBetReport;
    }

    public void setCpBetReport(BetReportVo cpBetReport) {
        this.cpBetReport = cpBetReport;
    }

    public BetReportVo getLiveBetReport() {
        return liveBetReport;
    }

    public void setLiveBetReport(BetReportVo liveBetReport) {
        this.liveBetReport = liveBetReport;
    }

    public BetReportVo getFtBetReport() {
        return ftBetReport;
    }

    public void setFtBetReport(BetReportVo ftBetReport) {
        this.ftBetReport = ftBetReport;
    }

    public Double getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(Double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public Double getHandWithdrawMoney() {
        return handWithdrawMoney;
    }

    public void setHandWithdrawMoney(Double handWithdrawMoney) {
        this.handWithdrawMoney = handWithdrawMoney;
    }

    public Integer getWithdrawCount() {
        return withdrawCount;
    }

    public void setWithdrawCount(Integer withdrawCount) {
        this.withdrawCount = withdrawCount;
    }

    public Integer getHandWithdrawCount() {
        return handWithdrawCount;
    }

    public void setHandWithdrawCount(Integer handWithdrawCount) {
        this.handWithdrawCount = handWithdrawCount;
    }

    public Integer getHandWithdrawUserCount() {
        return handWithdrawUserCount;
    }

    public void setHandWithdrawUserCount(Integer handWithdrawUserCount) {
        this.handWithdrawUserCount = handWithdrawUserCount;
    }

    public Integer getTotalWithdrawUserCount() {
        return totalWithdrawUserCount;
    }

    public void setTotalWithdrawUserCount(Integer totalWithdrawUserCount) {
        this.totalWithdrawUserCount = totalWithdrawUserCount;
    }

    public Integer getTotalBetUserCount() {
        return totalBetUserCount;
    }

    public void setTotalBetUserCount(Integer totalBetUserCount) {
        this.totalBetUserCount = totalBetUserCount;
    }

    public Double getDlRebateMoney() {
        return dlRebateMoney;
    }

    public void setDlRebateMoney(Double dlRebateMoney) {
        this.dlRebateMoney = dlRebateMoney;
    }

    public Double getThirdWithdrawMoney() {
        return thirdWithdrawMoney;
    }

    public void setThirdWithdrawMoney(Double thirdWithdrawMoney) {
        this.thirdWithdrawMoney = thirdWithdrawMoney;
    }

    public Integer getThirdWithdrawCount() {
        return thirdWithdrawCount;
    }

    public void setThirdWithdrawCount(Integer thirdWithdrawCount) {
        this.thirdWithdrawCount = thirdWithdrawCount;
    }

    public Integer getTotalRechargeUserCount() {
        return totalRechargeUserCount;
    }

    public void setTotalRechargeUserCount(Integer totalRechargeUserCount) {
        this.totalRechargeUserCount = totalRechargeUserCount;
    }

    public Double getDlBonuus() {
        return dlBonuus;
    }

    public void setDlBonuus(Double dlBonuus) {
        this.dlBonuus = dlBonuus;
    }

    public Double getDlDayWage() {
        return dlDayWage;
    }

    public void setDlDayWage(Double dlDayWage) {
        this.dlDayWage = dlDayWage;
    }

    public Integer getDlRebateCount() {
        return dlRebateCount;
    }

    public void setDlRebateCount(Integer dlRebateCount) {
        this.dlRebateCount = dlRebateCount;
    }

    public Integer getDlBonuusCount() {
        return dlBonuusCount;
    }

    public void setDlBonuusCount(Integer dlBonuusCount) {
        this.dlBonuusCount = dlBonuusCount;
    }

    public Integer getDlDayWageCount() {
        return dlDayWageCount;
    }

    public void setDlDayWageCount(Integer dlDayWageCount) {
        this.dlDayWageCount = dlDayWageCount;
    }

    public Integer getDlTotalCount() {
        return dlTotalCount;
    }

    /**
     * Like every setter here it does no validation and touches no other field, so the order in
     * which setters are called does not change the result.
     */
    public void setDlTotalCount(Integer dlTotalCount) {
        this.dlTotalCount = dlTotalCount;
    }
}
