/*
 * A per-member summary of sports betting: total stake, winnings, returned amount, a win/loss
 * total, bet and win counts, and two Float rates. Every value is stored and returned exactly as
 * set, and nothing here relates one field to another.
 */
package com.cz.gameplat.game.entity;

public class UserSportBetAnalysisV0 {

    /**
     * 会员账号
     */
    private String account;

    /**
     * 唯一键
     */
    private Long user_id;

    /**
     * 中奖总额
     */
    private Double winMoney;

    /**
     * 投注总额
     */
    private Double betMoney;


    /**
     * 洗码总额
     */
    private Double returnMoney;

    /**
     * 总投注局数(注数)
     */
    private Integer betCount;

    /**
     * 总中奖局数
     */
    private Integer winCount;

    /**
     * 中奖率
     */
    private Float winRate;

    /**
     * 中奖比率
     */
    private Float moneyRate;
    
    /**
     * 输赢总额
     */    
    private Double winLostMoney;
    
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Under JavaBeans naming, the getUser_id and setUser_id pair exposes a property named user_id
     * rather than userId.
     */
    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns null when unset; this getter does not substitute zero.
     */
    public Double getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(Double winMoney) {
        this.winMoney = winMoney;
    }

    /**
     * Returns the stored returned amount, which has no counterpart field in the live-game summary.
     */
    public Double getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(Double returnMoney) {
        this.returnMoney = returnMoney;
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

    public Double getBetMoney() {
        return betMoney;
    }

    public void setBetMoney(Double betMoney) {
        this.betMoney = betMoney;
    }

    /**
     * Kept as a separate stored value, not computed from the winnings and stake fields.
     */
    public Double getWinLostMoney() {
        return winLostMoney;
    }

    public void setWinLostMoney(Double winLostMoney) {
        this.winLostMoney = winLostMoney;
    }


}
