/*
 * Plain bean holding a bet's info with a total bet count and total money, plus the play category
 * code and name. No logic ties the totals to the bet info.
 */
package com.cz.gameplat.game.bean;

public class ImmediateVO {
    private String betInfo;
    /**
     * Boxed, like totalMoneyNum, so an unset total reads as null rather than zero. Code that adds
     * these values must handle null.
     */
    private Integer totalBetNum;
    private Double totalMoneyNum;

    private String playCateCode;
    private String playCateName;

    public String getBetInfo() {
        return betInfo;
    }

    public void setBetInfo(String betInfo) {
        this.betInfo = betInfo;
    }

    public Integer getTotalBetNum() {
        return totalBetNum;
    }

    public void setTotalBetNum(Integer totalBetNum) {
        this.totalBetNum = totalBetNum;
    }

    public Double getTotalMoneyNum() {
        return totalMoneyNum;
    }

    public void setTotalMoneyNum(Double totalMoneyNum) {
        this.totalMoneyNum = totalMoneyNum;
    }

    public String getPlayCateCode() {
        return playCateCode;
    }

    public void setPlayCateCode(String playCateCode) {
        this.playCateCode = playCateCode;
    }

    public String getPlayCateName() {
        return playCateName;
    }

    public void setPlayCateName(String playCateName) {
        this.playCateName = playCateName;
    }
}
