/*
 * Describes one row of the betting report for spreadsheet export. Each @ExcelColumn names a header
 * and an index, and index order differs from declaration order: rebateRatio has index 3 but is
 * declared before fullName at index 2. Three columns name a textMethod on this class.
 * userLevelsText builds a label from userLevels and isDl, while validAmountCalc and
 * totalWinAmountCalc compute their amounts from betMoney, drawMoney, winMoney and rebateMoney
 * rather than reading the validAmount and totalWinAmount fields.
 */
package com.cz.gameplat.report.bean;

import com.cz.gameplat.core.CommonUtil;
import com.cz.gameplat.core.export.ExcelColumn;

public class ReportBettingVO {

    private Long userId;

    @ExcelColumn(name = "用户名", index = 1)
    private String userAccount;

    @ExcelColumn(name = "返点等级(%)", index = 3)
    private Double rebateRatio;

    @ExcelColumn(name = "昵称", index = 2)
    private String fullName;

    private Integer isDl;

    @ExcelColumn(name = "所属组", index = 4, textMethod = "userLevelsText")
    private String userLevels;

    @ExcelColumn(name = "所属总代", index = 5)
    private String dgdAccount;    // 代表代理中的总代

    @ExcelColumn(name = "投注人数", index = 6)
    private Integer bettingPersonCount;

    @ExcelColumn(name = "总投注金额", index = 7)
    private Double betMoney;

    @ExcelColumn(name = "中奖金额", index = 9)
    private Double winMoney;

    /**
     * drawMoney has no column of its own but is subtracted in both calculated columns.
     */
    private Double drawMoney;

    @ExcelColumn(name = "会员返点", index = 10)
    private Double rebateMoney;

    // 有效投注额
    @ExcelColumn(name = "有效投注金额", index = 8, textMethod = "validAmountCalc")
    private Double validAmount;

    @ExcelColumn(name = "盈亏", index = 11, textMethod = "totalWinAmountCalc")
    private Double totalWinAmount;

    public String userLevelsText() {
        // The literal 1 is boxed and compared with equals, so a null isDl takes the member branch
        // instead of throwing. For example, userLevels "3" with isDl 1 gives 3级代理, and with isDl
        // null gives 3级会员; a null userLevels prints as "null" in the label.
        return userLevels + (((Integer) 1).equals(isDl) ? "级代理" : "级会员");
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserLevels() {
        return userLevels;
    }

    public void setUserLevels(String userLevels) {
        this.userLevels = userLevels;
    }

    public Integer getIsDl() {
        return isDl;
    }

    public void setIsDl(Integer isDl) {
        this.isDl = isDl;
    }

    public Double getRebateRatio() {
        return rebateRatio;
    }

    public void setRebateRatio(Double rebateRatio) {
        this.rebateRatio = rebateRatio;
    }

    public Integer getBettingPersonCount() {
        return bettingPersonCount;
    }

    public void setBettingPersonCount(Integer bettingPersonCount) {
        this.bettingPersonCount = bettingPersonCount;
    }

    public Double getBetMoney() {
        return betMoney;
    }

    public void setBetMoney(Double betMoney) {
        this.betMoney = betMoney;
    }

    public Double getWinMoney() {
        return winMoney;
    }

    public void setWinMoney(Double winMoney) {
        this.winMoney = winMoney;
    }

    public Double getDrawMoney() {
        return drawMoney;
    }

    public void setDrawMoney(Double drawMoney) {
        this.drawMoney = drawMoney;
    }

    public Double getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(Double rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public String getDgdAccount() {
        return dgdAccount;
    }

    public void setDgdAccount(String dgdAccount) {
        this.dgdAccount = dgdAccount;
    }

    @Override
    public String toString() {
        // Lists the stored fields up to rebateMoney; validAmount and totalWinAmount are not
        // included.
        return "ReportBettingVO [userId=" + userId + ", userAccount=" + userAccount + ", rebateRatio=" + rebateRatio
            + ", fullName=" + fullName + ", isDl=" + isDl + ", userLevels=" + userLevels + ", dgdAccount=" + dgdAccount
            + ", bettingPersonCount=" + bettingPersonCount + ", betMoney=" + betMoney + ", winMoney=" + winMoney
            + ", drawMoney=" + drawMoney + ", rebateMoney=" + rebateMoney + "]";
    }

    public Double validAmountCalc() {
        // Each amount goes through CommonUtil.notNullValue with a 0.0 fallback before the
        // subtraction; for example, betMoney 100.0 and drawMoney 10.0 give 90.0.
        return CommonUtil.notNullValue(betMoney,0.0) - CommonUtil.notNullValue(drawMoney,0.0);
    }

    /**
     * Applies the same null handling as validAmountCalc and also subtracts winMoney and
     * rebateMoney. For example, bet 100.0, draw 10.0, win 30.0 and rebate 2.0 give 100 - 10 - 30 -
     * 2 = 58.0, and a negative result is returned as is.
     */
    public Double totalWinAmountCalc() {
        /**
         * 有效投注 = 投注金额-撤单金额;
         * 会员输赢= 有效投注-中奖金额
         * 总赢= 会员输赢-返点金额
         */
        return CommonUtil.notNullValue(betMoney,0.0) - CommonUtil.notNullValue(drawMoney,0.0)
            - CommonUtil.notNullValue(winMoney,0.0) - CommonUtil.notNullValue(rebateMoney,0.0);

    }

}
