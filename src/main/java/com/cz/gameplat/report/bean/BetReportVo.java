/*
 * Serializable row of bet totals for one stat time: betting, win and rebate amounts plus a net
 * figure, held as boxed doubles with plain accessors.
 */
package com.cz.gameplat.report.bean;

import com.cz.gameplat.core.export.ExcelColumn;

import java.io.Serializable;

public class BetReportVo implements Serializable {

    private static final long serialVersionUID = -2225578238525127731L;

    /**
     * The four amounts start at 0D, so an unset total reads as zero, not null; the setters accept
     * null and do not check it.
     */
    private Double bettingMoney = 0D; //注单投注金额

    private Double winMoney = 0D; //注单派奖金额

    private Double rebateMoney = 0D; //注单返点金额

    @ExcelColumn(name = "输赢")
    private Double winOrcloseMoney = 0D; //输赢金额

    private String statTime; //统计时间

    public Double getBettingMoney() {
        return bettingMoney;
    }

    public void setBettingMoney(Double bettingMoney) {
        this.bettingMoney = bettingMoney;
    }

    public Double getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(Double winMoney) {
        this.winMoney = winMoney;
    }

    public Double getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(Double rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public Double getWinOrcloseMoney() {
        return winOrcloseMoney;
    }

    public void setWinOrcloseMoney(Double winOrcloseMoney) {
        this.winOrcloseMoney = winOrcloseMoney;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }
}
