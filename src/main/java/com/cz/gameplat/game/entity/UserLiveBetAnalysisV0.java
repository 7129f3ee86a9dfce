/*
 * A per-member summary of live-game betting: the member's total stake and winnings, bet and win
 * counts, and two Float rates. The rates and totals are stored as set and not derived here. Only
 * the winnings getter changes what it returns; it maps an unset value to zero.
 */
package com.cz.gameplat.game.entity;

/**
 * Each value is filled through its setter; the class has no constructor logic and no checks
 * between fields.
 */
public class UserLiveBetAnalysisV0 {

    /**
     * 唯一键
     */
    private Long userId;

    /**
     * 会员账号
     */
    private String account;

    /**
     * 投注总额
     */
    private Double betTotalMoney;

    /**
     * 中奖总额
     */
    private Double winTotalMoney;

    /**
     * 总投注局数(注数)
     */
    private Integer totalBetCount;

    /**
     * 总中奖局数
     */
    private Integer totalWinCount;

    /**
     * 中奖率
     */
    private Float winRate;

    /**
     * 中奖比率
     */
    private Float moneyRate;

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

    public Double getBetTotalMoney() {
        return betTotalMoney;
    }

    public void setBetTotalMoney(Double betTotalMoney) {
        this.betTotalMoney = betTotalMoney;
    }

    /**
     * An unset winnings total reads as 0.0. Every other getter here returns null when its field
     * was never set.
     */
    public Double getWinTotalMoney() {
        if (winTotalMoney == null) {
            return 0d;
        }
        return winTotalMoney;
    }

    public void setWinTotalMoney(Double winTotalMoney) {
        this.winTotalMoney = winTotalMoney;
    }

    public Integer getTotalBetCount() {
        return totalBetCount;
    }

    public void setTotalBetCount(Integer totalBetCount) {
        this.totalBetCount = totalBetCount;
    }

    public Integer getTotalWinCount() {
        return totalWinCount;
    }

    public void setTotalWinCount(Integer totalWinCount) {
        this.totalWinCount = totalWinCount;
    }

    public Float getWinRate() {
        return winRate;
    }

    public void setWinRate(Float winRate) {
        this.winRate = winRate;
    }

    public Float getMoneyRate() {
        return moneyRate;
    }

    public void setMoneyRate(Float moneyRate) {
        this.moneyRate = moneyRate;
    }

}
