/*
 * Serializable row for a per-game betting summary, with nine fields annotated as export columns.
 * The column on preBetMoney names perBetMoneyText as its textMethod, and that method derives an
 * average bet per person from betMoney and personCount on each call instead of reading
 * preBetMoney. The other members are plain accessors, and account and fullName are held without
 * any column annotation.
 */
package com.cz.gameplat.report.bean;

import com.cz.gameplat.core.CommonUtil;
import com.cz.gameplat.core.export.ExcelColumn;

import java.io.Serializable;

public class ReportGameWinLoseVO implements Serializable {

    private static final long serialVersionUID = -490669972763326229L;

    private Integer gameId;

    /**
     * 游戏平台名称
     */
    @ExcelColumn(name = "游戏平台" , index = 1)
    private String gameName;

    /**
     * 投注人数
     */
    @ExcelColumn(name = "投注人数" , index = 2)
    private Integer personCount;

    /**
     * 投注次数
     */
    @ExcelColumn(name = "投注次数" , index = 3)
    private Integer betCount;

    /**
     * 投注金额
     */
    @ExcelColumn(name = "投注金额" , index = 4)
    private Double betMoney;

    /**
     * 中奖金额
     */
    @ExcelColumn(name = "中奖金额" , index = 5)
    private Double winMoney;

    /**
     * 返水金额
     */

    @ExcelColumn(name = "返水金额" , index = 6)
    private Double rebateMoney;


    /**
     * gameWinLoseMoney is column 7 here and CompanyWinLoseMoney column 8, so the nine indexes run
     * 1 to 9 without gaps.
     */
    @ExcelColumn(name = "游戏输赢" , index = 7)
    private Double gameWinLoseMoney;

    /**
     * 输赢金额
     */
    private Double winLoseMoney;

    @ExcelColumn(name = "公司输赢汇总" , index = 8)
    private Double CompanyWinLoseMoney;

    /**
     * 人均投注额
     */
    @ExcelColumn(name = "人均投注额" , index = 9, textMethod = "perBetMoneyText")
    private Double preBetMoney;

    /**
     * 和局
     */
    private Double drawMoney;
    
    /**
     * account and fullName are columns 1 and 2 in ReportGameWinLoseDetailVO but carry no
     * annotation here, and toString omits them.
     */
    private String account;
    
    private String fullName;

    /**
     * 人均投注
     */
    public Double perBetMoneyText() {
        // A null betMoney counts as 0 and a null personCount as 1, so both null give 0.0; with
        // betMoney 1000.0 and personCount 3 the Double-by-Integer division gives about 333.33, and
        // preBetMoney is left unchanged. The textMethod on preBetMoney refers to this method by
        // name as a string, so renaming the method without that string breaks the link.
        Double betMoneyV = CommonUtil.notNullValue(betMoney, 0d);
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

    public Double getCompanyWinLoseMoney() {
        return CompanyWinLoseMoney;
    }

    /**
     * The parameter starts with a lower-case c and the field with a capital C, so the bare
     * left-hand name resolves to the field and the value is stored.
     */
    public void setCompanyWinLoseMoney(Double companyWinLoseMoney) {
        CompanyWinLoseMoney = companyWinLoseMoney;
    }

    @Override
    public String toString() {
        // Output covers the same ten values as in ReportGameWinLoseDetailVO and leaves out
        // CompanyWinLoseMoney, account, fullName and drawMoney.
        return "ReportGameWinLoseVO [gameId=" + gameId + ", gameName=" + gameName + ", personCount=" + personCount
                + ", betCount=" + betCount + ", betMoney=" + betMoney + ", winMoney=" + winMoney + ", rebateMoney="
                + rebateMoney + ", winLoseMoney=" + winLoseMoney + ", gameWinLoseMoney=" + gameWinLoseMoney
                + ", preBetMoney=" + preBetMoney + "]";
    }
}
