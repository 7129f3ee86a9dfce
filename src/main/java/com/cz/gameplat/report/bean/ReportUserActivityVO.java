/*
 * Holds one member's row for an activity report: identity and account details, deposit and
 * withdrawal counts and amounts, discounts, bet totals and win/loss per game category, agent
 * payouts and the platform's win/loss. Exported columns are marked with ExcelColumn, and their
 * index values do not follow declaration order; for example money is declared before superPath yet
 * has index 5 against 4. userId and isDl carry no annotation. isDl feeds only the text built by
 * hyLevelText, which the hyLevel column names as its textMethod. Every value is a plain field set
 * through a setter, and no method here computes a total from the others.
 */
package com.cz.gameplat.report.bean;

import com.cz.gameplat.core.CommonUtil;
import com.cz.gameplat.core.export.ExcelColumn;

import java.io.Serializable;
import java.util.Date;

/**
 * 会员活跃度报表
 */
public class ReportUserActivityVO implements Serializable {

    /**
     * Fixes the version of the serialized form, so instances written and read with the same field
     * layout stay compatible.
     */
    private static final long serialVersionUID = 8520972353643682388L;
    /**
     * 用户ID
     */
    private Long userId;

    /**
     * 会员账号
     */
    @ExcelColumn(name = "会员账号", index = 1)
    private String account;

    /**
     * 真实姓名
     */
    @ExcelColumn(name = "真实姓名", index = 2)
    private String fullName;

    /**
     * 账号余额
     */
    @ExcelColumn(name = "账号余额", index = 5)
    private Double money;

    /**
     * 代理层级
     */
    @ExcelColumn(name = "代理层级", index = 4)
    private String superPath;

    /**
     * 会员层级
     */
    @ExcelColumn(name = "会员级别", index = 3, textMethod = "hyLevelText")
    private String hyLevel;

    /**
     * Stores the agent flag as an Integer. In hyLevelText only the value 1 marks an agent, and any
     * other value, including null, counts as a member.
     */
    private Integer isDl;

    /**
     * 注册时间
     */
    @ExcelColumn(name = "注册时间", index = 6)
    private Date registerTime;

    /**
     * 充值次数
     */
    @ExcelColumn(name = "充值次数", index = 8)
    private Integer rechCount = 0;

    /**
     * 充值金额
     */
    @ExcelColumn(name = "充值金额", index = 7)
    private Double rechMoney = 0d;

    /**
     * 充值优惠
     */
    @ExcelColumn(name = "充值优惠", index = 9)
    private Double rechDiscount = 0d;

    /**
     * 其他优惠
     */
    @ExcelColumn(name = "其他优惠", index = 10)
    private Double otherDiscount = 0d;

    /**
     * 取款次数
     */
    @ExcelColumn(name = "取款次数", index = 12)
    private Integer withdrawCount = 0;

    /**
     * 取款金额
     */
    @ExcelColumn(name = "取款金额", index = 11)
    private Double withdrawMoney = 0d;

    /**
     * 手续费
     */
    @ExcelColumn(name = "手续费", index = 13)
    private Double counterFee = 0d;

    /**
     * 彩票投注总额
     */
    @ExcelColumn(name = "彩票投注总额", index = 14)
    private Double cpValidMoney = 0d;

    /**
     * 彩票输赢
     */
    @ExcelColumn(name = "彩票输赢", index = 15)
    private Double cpWinMoney = 0d;

    /**
     * 代理返点
     */
    @ExcelColumn(name = "代理返点", index = 16)
    private Double dlRebateMoney = 0d;

    /**
     * 体育投注总额
     */
    @ExcelColumn(name = "体育投注总额", index = 17)
    private Double sportValidMoney = 0d;

    /**
     * 体育输赢
     */
    @ExcelColumn(name = "体育输赢", index = 18)
    private Double sportWinMoney = 0d;

    /**
     * 真人投注总额
     */
    @ExcelColumn(name = "真人投注总额", index = 19)
    private Double liveValidMoney = 0d;

    /**
     * 真人输赢
     */
    @ExcelColumn(name = "真人输赢", index = 20)
    private Double liveWinMoney = 0d;

    /**
     * 真人返水
     */
    @ExcelColumn(name = "真人返水", index = 21)
    private Double liveRebateMoney = 0d;

    /**
     * 游戏输赢
     */
    @ExcelColumn(name = "游戏输赢", index = 22)
    private Double gameWinMoney = 0d;

    /**
     * 代理分红
     */
    @ExcelColumn(name = "代理分红", index = 23)
    private Double dlBonuus = 0d;

    /**
     * 代理日工资
     */
    @ExcelColumn(name = "代理日工资", index = 24)
    private Double dlDayWage = 0d;

    /**
     * 公司输赢
     */
    @ExcelColumn(name = "公司输赢", index = 25)
    private Double platWinMoney = 0d;

    /**
     * Builds the member-level cell text: the hyLevel text, with 未知 passed to
     * CommonUtil.notNullValue as the fallback, then 级, then 代理 or 会员. Calling
     * Integer.valueOf(1).equals(isDl) instead of comparing isDl == 1 avoids unboxing, so a null
     * isDl yields 会员 instead of a NullPointerException. For example, hyLevel "3" with isDl 1 gives
     * 3级代理, and hyLevel "3" with isDl 0 or null gives 3级会员.
     */
    public String hyLevelText() {
        return CommonUtil.notNullValue(hyLevel, "未知") + "级"
                + (Integer.valueOf(1).equals(isDl) ? "代理" : "会员");
    }
    /**
     * userId has no ExcelColumn annotation, so unlike account and fullName it is not marked as a
     * report column.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * money has no default, unlike the activity figures below it, so it stays null until a setter
     * stores a balance.
     */
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    public String getHyLevel() {
        return hyLevel;
    }

    public void setHyLevel(String hyLevel) {
        this.hyLevel = hyLevel;
    }

    public Date getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * Counts start at 0 and amounts at 0d, so a fresh row reports zero rather than null for every
     * activity figure. The setters still accept null, which then replaces that default.
     */
    public Integer getRechCount() {
        return rechCount;
    }

    public void setRechCount(Integer rechCount) {
        this.rechCount = rechCount;
    }

    /**
     * rechMoney is given column index 7 and rechCount index 8, so the amount is numbered ahead of
     * the count even though the count is declared first. The withdrawal pair is ordered the same
     * way, at 11 and 12.
     */
    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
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

    public Integer getWithdrawCount() {
        return withdrawCount;
    }

    public void setWithdrawCount(Integer withdrawCount) {
        this.withdrawCount = withdrawCount;
    }

    public Double getWithdrawMoney() {
        return withdrawMoney;
    }

    public void setWithdrawMoney(Double withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public Double getCounterFee() {
        return counterFee;
    }

    public void setCounterFee(Double counterFee) {
        this.counterFee = counterFee;
    }

    public Double getCpValidMoney() {
        return cpValidMoney;
    }

    public void setCpValidMoney(Double cpValidMoney) {
        this.cpValidMoney = cpValidMoney;
    }

    public Double getCpWinMoney() {
        return cpWinMoney;
    }

    public void setCpWinMoney(Double cpWinMoney) {
        this.cpWinMoney = cpWinMoney;
    }

    public Double getSportValidMoney() {
        return sportValidMoney;
    }

    public void setSportValidMoney(Double sportValidMoney) {
        this.sportValidMoney = sportValidMoney;
    }

    public Double getSportWinMoney() {
        return sportWinMoney;
    }

    public void setSportWinMoney(Double sportWinMoney) {
        this.sportWinMoney = sportWinMoney;
    }

    public Double getLiveValidMoney() {
        return liveValidMoney;
    }

    public void setLiveValidMoney(Double liveValidMoney) {
        this.liveValidMoney = liveValidMoney;
    }

    public Double getLiveWinMoney() {
        return liveWinMoney;
    }

    public void setLiveWinMoney(Double liveWinMoney) {
        this.liveWinMoney = liveWinMoney;
    }

    public Double getGameWinMoney() {
        return gameWinMoney;
    }

    public void setGameWinMoney(Double gameWinMoney) {
        this.gameWinMoney = gameWinMoney;
    }

    /**
     * Returns the raw Integer flag. The 代理 or 会员 label is worked out only in hyLevelText.
     */
    public Integer getIsDl() {
        return isDl;
    }

    public void setIsDl(Integer isDl) {
        this.isDl = isDl;
    }

    /**
     * platWinMoney is a stored value supplied by the caller; it is not derived from the bet and
     * win fields of this row.
     */
    public Double getPlatWinMoney() {
        return platWinMoney;
    }

    public void setPlatWinMoney(Double platWinMoney) {
        this.platWinMoney = platWinMoney;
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

    public Double getDlDayWage() {
        return dlDayWage;
    }

    public void setDlDayWage(Double dlDayWage) {
        this.dlDayWage = dlDayWage;
    }

    /**
     * Lists every instance field in declaration order and quotes the String ones. The Date prints
     * through its own toString, and null fields print as null.
     */
    @Override
    public String toString() {
        return "ReportUserActivityVO{" +
                "userId=" + userId +
                ", account='" + account + '\'' +
                ", fullName='" + fullName + '\'' +
                ", money=" + money +
                ", superPath='" + superPath + '\'' +
                ", hyLevel='" + hyLevel + '\'' +
                ", isDl=" + isDl +
                ", registerTime=" + registerTime +
                ", rechCount=" + rechCount +
                ", rechMoney=" + rechMoney +
                ", rechDiscount=" + rechDiscount +
                ", otherDiscount=" + otherDiscount +
                ", withdrawCount=" + withdrawCount +
                ", withdrawMoney=" + withdrawMoney +
                ", counterFee=" + counterFee +
                ", cpValidMoney=" + cpValidMoney +
                ", cpWinMoney=" + cpWinMoney +
                ", dlRebateMoney=" + dlRebateMoney +
                ", sportValidMoney=" + sportValidMoney +
                ", sportWinMoney=" + sportWinMoney +
                ", liveValidMoney=" + liveValidMoney +
                ", liveWinMoney=" + liveWinMoney +
                ", liveRebateMoney=" + liveRebateMoney +
                ", gameWinMoney=" + gameWinMoney +
                ", dlBonuus=" + dlBonuus +
                ", dlDayWage=" + dlDayWage +
                ", platWinMoney=" + platWinMoney +
                '}';
    }

}
