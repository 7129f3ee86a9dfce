/*
 * Holds one member's deposit and withdrawal row: bank, online and manual deposits with their
 * counts, discounts, first deposit and first withdrawal, member and manual withdrawals, and fees.
 * The four total fields sumRechMoney, sumDiscount, sumWithdwawMoney and sumBalance are never
 * assigned. Instead, their ExcelColumn annotations name methods that compute each figure from the
 * stored amounts, passing each amount through CommonUtil.notNullValue with a 0d fallback.
 * dlLevelText likewise builds the level cell from dlLevel and isDl. Column indexes differ from
 * declaration order: firstRechMoney is declared after otherDiscount but numbered 10, ahead of
 * rechDiscount at 11.
 */
package com.cz.gameplat.report.bean;

import com.cz.gameplat.core.CommonUtil;
import com.cz.gameplat.core.export.ExcelColumn;

import java.io.Serializable;
import java.util.Date;

public class ReportUserRwVO implements Serializable {
    /**
     * Fixes the version of this class's serialized form. ReportUserWorksVO declares the same
     * number.
     */
    private static final long serialVersionUID = -3196207776088644481L;

    /**
     * 用户名
     */
    @ExcelColumn(name = "用户名", index = 1)
    private String account;

    /**
     * 代理等级
     */
    @ExcelColumn(name = "代理级别", index = 2, textMethod = "dlLevelText")
    private Integer dlLevel;
    /**
     * Stores the agent flag as a Boolean, which is not exported on its own. Only a true value
     * makes dlLevelText say 代理.
     */
    private Boolean isDl;
    /**
     * 注册时间
     */
    @ExcelColumn(name = "注册时间", index = 3)
    private Date regTime;

    /**
     * 决定是否是代理或者会员
     */
    public String dlLevelText(){
        // A null or false isDl gives 会员, and the null check runs before unboxing, so null cannot
        // throw. dlLevel is concatenated directly: 2 with isDl true gives 2级代理, and a null dlLevel
        // prints as null级会员 or null级代理.
        return dlLevel + ((this.isDl == null || !this.isDl) ? "级会员":"级代理");
    }

    /**
     * 银行入款金额
      */
    @ExcelColumn(name = "银行入款", index = 4)
    private Double bankMoney = 0d;

    /**
     * 银行入款次数
      */
    @ExcelColumn(name = "银行入款次数", index = 5)
    private Integer bankCount = 0;

    /**
     * 线上入款金额
      */
    @ExcelColumn(name = "线上入款", index = 6)
    private Double onlineMoney = 0d;
    /**
     * 线上入款次数
      */
    @ExcelColumn(name = "线上入款次数", index = 7)
    private Integer onlineCount = 0;
    /**
     * 人工存入金额
      */
    @ExcelColumn(name = "人工存入", index = 8)
    private Double handRechMoney = 0d;

    /**
     * 人工存入次数
      */
    @ExcelColumn(name = "人工存入次数", index = 9)
    private Integer handRechCount = 0;
    /**
     * 入款优惠
      */
    @ExcelColumn(name = "入款优惠", index = 11)
    private Double rechDiscount = 0d;
    /**
     * 其他优惠
      */
    @ExcelColumn(name = "其他优惠", index = 12)
    private Double otherDiscount = 0d;


    /**
     * 首次入款
      */
    @ExcelColumn(name = "首次入款", index = 10)
    private Double firstRechMoney = 0d;

    /**
     * 会员取款
      */
    @ExcelColumn(name = "会员取款", index = 13)
    private Double withdrawMoney = 0d;

    /**
     * 取款次数
      */
    @ExcelColumn(name = "会员取款次数", index = 14)
    private Integer withdrawCount = 0;
    /**
     * 手续费
      */
    @ExcelColumn(name = "手续费", index = 15)
    private Double counterFee = 0d;

    /**
     * 人工取款
      */
    @ExcelColumn(name = "人工取款", index = 16)
    private Double handWithdrawMoney = 0d;

    /**
     * 人工取款次数
      */
    @ExcelColumn(name = "人工取款次数", index = 17)
    private Integer handWithdrawCount = 0;

    /**
     * 首次出款
      */
    @ExcelColumn(name = "首次出款", index = 18)
    private Double firstWithdrawMoney = 0d;

    /**
     * 总存款
      */
    @ExcelColumn(name = "总存款", index = 19, textMethod = "getSumRechMoney")
    private Double sumRechMoney;

    /**
     * 总优惠
      */
    @ExcelColumn(name = "总优惠", index = 20, textMethod = "getSumDiscount")
    private Double sumDiscount;

    /**
     * 总取款
      */
    @ExcelColumn(name = "总取款", index = 21, textMethod = "getSumWithdwawMoney")
    private Double sumWithdwawMoney;

    /**
     * 总存取结余
      */
    @ExcelColumn(name = "总存取结余", index = 22, textMethod = "sumBalanceCalc")
    private Double sumBalance;


    /**
     * Amount and count fields start at 0d and 0, so the derived totals see zero for any field that
     * is never set. A null stored through a setter is also read as 0d by those totals.
     */
    public Double getWithdrawMoney() {
        return withdrawMoney;
    }
    public void setWithdrawMoney(Double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }
    public Integer getWithdrawCount() {
        return withdrawCount;
    }
    public void setWithdrawCount(Integer withdrawCount) {
        this.withdrawCount = withdrawCount;
    }
    public Double getCounterFee() {
        return counterFee;
    }
    public void setCounterFee(Double counterFee) {
        this.counterFee = counterFee;
    }
    public Double getHandWithdrawMoney() {
        return handWithdrawMoney;
    }
    public void setHandWithdrawMoney(Double handWithdrawMoney) {
        this.handWithdrawMoney = handWithdrawMoney;
    }
    public Integer getHandWithdrawCount() {
        return handWithdrawCount;
    }
    public void setHandWithdrawCount(Integer handWithdrawCount) {
        this.handWithdrawCount = handWithdrawCount;
    }
    public Double getFirstWithdrawMoney() {
        return firstWithdrawMoney;
    }
    public void setFirstWithdrawMoney(Double firstWithdrawMoney) {
        this.firstWithdrawMoney = firstWithdrawMoney;
    }
    public Double getBankMoney() {
        return bankMoney;
    }
    public void setBankMoney(Double bankMoney) {
        this.bankMoney = bankMoney;
    }
    public Integer getBankCount() {
        return bankCount;
    }
    public void setBankCount(Integer bankCount) {
        this.bankCount = bankCount;
    }
    public Double getOnlineMoney() {
        return onlineMoney;
    }

    public void setOnlineMoney(Double onlineMoney) {
        this.onlineMoney = onlineMoney;
    }

    public Integer getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Integer onlineCount) {
        this.onlineCount = onlineCount;
    }

    public Double getHandRechMoney() {
        return handRechMoney;
    }

    public void setHandRechMoney(Double handRechMoney) {
        this.handRechMoney = handRechMoney;
    }

    public Integer getHandRechCount() {
        return handRechCount;
    }

    public void setHandRechCount(Integer handRechCount) {
        this.handRechCount = handRechCount;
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

    public Double getFirstRechMoney() {
        return firstRechMoney;
    }

    public void setFirstRechMoney(Double firstRechMoney) {
        this.firstRechMoney = firstRechMoney;
    }

    public Integer getDlLevel() {
        return dlLevel;
    }

    public void setDlLevel(Integer dlLevel) {
        this.dlLevel = dlLevel;
    }

    public Boolean getIsDl() {
        return isDl;
    }

    public void setIsDl(Boolean isDl) {
        this.isDl = isDl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    /**
     * Sums bank, online and manual deposits without reading the sumRechMoney field. For example,
     * bankMoney 100, onlineMoney 50 and handRechMoney null give 150.0. firstRechMoney and the
     * discounts are not added.
     */
    public Double getSumRechMoney() {
        return CommonUtil.notNullValue(bankMoney,0d)
                + CommonUtil.notNullValue(onlineMoney, 0d)
                + CommonUtil.notNullValue(handRechMoney, 0d);
    }

    /**
     * Adds the deposit discount and the other discount. For example, 10 and null give 10.0.
     */
    public Double getSumDiscount(){
        return CommonUtil.notNullValue(rechDiscount,0d) + CommonUtil.notNullValue(otherDiscount, 0d);
    }

    /**
     * Adds member and manual withdrawals only, leaving out counterFee and firstWithdrawMoney. For
     * example, 60 and 20 give 80.0.
     */
    public Double getSumWithdwawMoney(){
        return CommonUtil.notNullValue(withdrawMoney,0d) + CommonUtil.notNullValue(handWithdrawMoney, 0d);
    }

    /**
     * Computes deposits minus withdrawals by repeating the two sums above instead of calling them,
     * so a change to either total must be mirrored here. Discounts and fees do not enter. With the
     * figures above, 150 − 80 gives 70.0, and a row that withdrew more than it deposited yields a
     * negative balance.
     */
    public Double sumBalanceCalc(){
        return CommonUtil.notNullValue(bankMoney,0d)
                + CommonUtil.notNullValue(onlineMoney, 0d)
                + CommonUtil.notNullValue(handRechMoney, 0d)
                - CommonUtil.notNullValue(withdrawMoney,0d)
                - CommonUtil.notNullValue(handWithdrawMoney, 0d);
    }
}
