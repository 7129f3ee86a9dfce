/*
 * Serializable row for a per-account, per-game betting breakdown, with eight fields annotated as
 * export columns and one derived figure. perBetMoneyText computes an average bet per person from
 * betMoney and personCount on each call and never reads or writes preBetMoney. The other members
 * are plain accessors, and toString prints gameName and the numeric figures.
 */
package com.cz.gameplat.report.bean;

import com.cz.gameplat.core.CommonUtil;
import com.cz.gameplat.core.export.ExcelColumn;

import java.io.Serializable;

public class ReportGameWinLoseDetailVO implements Serializable {

    /**
     * Same value as the one in ReportGameWinLoseVO; Java matches serial identifiers per class
     * name, so the two do not interfere.
     */
    private static final long serialVersionUID = -490669972763326229L;

    private Integer gameId;
    
    /**
     * Column indexes in this class run 1 to 8 with no gaps, from account to gameWinLoseMoney.
     */
    @ExcelColumn(name = "账号" , index = 1)
    private String account;
    
    @ExcelColumn(name = "名称" , index = 2)
    private String fullName;

    /**
     * 游戏类型名称
     */
    @ExcelColumn(name = "彩种" , index = 3)
    private String gameName;

    /**
     * 投注人数
     */
    private Integer personCount;

    /**
     * 投注次数
     */
    @ExcelColumn(name = "投注次数" , index = 4)
    private Integer betCount;

    /**
     * 投注金额
     */
    @ExcelColumn(name = "投注金额" , index = 5)
    private Double betMoney;

    /**
     * 中奖金额
     */

    @ExcelColumn(name = "中奖金额" , index = 6)
    private Double winMoney;

    /**
     * 返水金额
     */

    @ExcelColumn(name = "返水金额" , index = 7)
    private Double rebateMoney;


    /**
     * gameWinLoseMoney and winLoseMoney are separate fields; neither is computed here from
     * betMoney, winMoney or rebateMoney.
     */
    @ExcelColumn(name = "游戏输赢" , index = 8)
    private Double gameWinLoseMoney;

    /**
     * 输赢金额
     */
    private Double winLoseMoney;

    /**
     * 人均投注额
     */
    private Double preBetMoney;

    /**
     * 和局
     */
    private Double drawMoney;

    /**
     * 人均投注
     */
    public Double perBetMoneyText() {
        // A null betMoney counts as 0 and a null personCount as 1. With betMoney 1500.0 and
        // personCount 3 the result is 500.0.
        Double betMoneyV = CommonUtil.notNullValue(betMoney, 0d);
        // betMoneyV is a Double and personCountV an Integer, so the division below is
        // floating-point: 1000.0 over 3 gives about 333.33, not 333.
        Integer personCountV = CommonUtil.notNullValue(personCount, 1);
        // A personCount of 0 gives 0.
        return personCountV == 0 ? 0d : betMoneyV / personCountV;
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

	public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public Integer getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Integer personCount) {
        this.personCount = personCount;
    }

    public Integer getBetCount() {
        return betCount;
    }

    public void setBetCount(Integer betCount) {
        this.betCount = betCount;
    }

    public Double getBetMoney() {
        return betMoney;
    }

    public void setBetMoney(Double betMoney) {
        this.betMoney = betMoney;
    }

    public Double getWinLoseMoney() {
        return winLoseMoney;
    }

    public void setWinLoseMoney(Double winLoseMoney) {
        this.winLoseMoney = winLoseMoney;
    }

    public Double getPreBetMoney() {
        return preBetMoney;
    }

    public void setPreBetMoney(Double preBetMoney) {
        this.preBetMoney = preBetMoney;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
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

    public Double getDrawMoney() {
        return drawMoney;
    }

    public void setDrawMoney(Double drawMoney) {
        this.drawMoney = drawMoney;
    }

    public Double getGameWinLoseMoney() {
        return gameWinLoseMoney;
    }

    public void setGameWinLoseMoney(Double gameWinLoseMoney) {
        this.gameWinLoseMoney = gameWinLoseMoney;
    }

    /**
     * Output includes gameId through preBetMoney but leaves out account, fullName and drawMoney,
     * so two rows differing only in those print alike.
     */
    @Override
    public String toString() {
        return "ReportGameWinLoseVO [gameId=" + gameId + ", gameName=" + gameName + ", personCount=" + personCount
                + ", betCount=" + betCount + ", betMoney=" + betMoney + ", winMoney=" + winMoney + ", rebateMoney="
                + rebateMoney + ", winLoseMoney=" + winLoseMoney + ", gameWinLoseMoney=" + gameWinLoseMoney
                + ", preBetMoney=" + preBetMoney + "]";
    }
}
