/*
 * Defines one exported row of the general report. Each field's @ExcelColumn gives its header text
 * and a column index, and the indexes run from 1 to 6 in declaration order.
 */
package com.cz.gameplat.report.bean;

import com.cz.gameplat.core.export.ExcelColumn;

import java.io.Serializable;

public class GeneralReportVO implements Serializable {
    /**
     * The header for account is 大股东, while dgd_account at index 6 carries 所属大股东, so one row holds
     * two separate account strings.
     */
    @ExcelColumn(name = "大股东", index = 1)
    private String account;

    @ExcelColumn(name = "注单数", index = 2)
    private int opt_num;

    @ExcelColumn(name = "投注额", index = 3)
    private double bet_money;

    @ExcelColumn(name = "有效投注额", index = 4)
    private double valid_money;

    /**
     * The only column that sets haveColor = true; the other annotations do not set that attribute.
     */
    @ExcelColumn(name = "输赢", index = 5, haveColor = true)
    private double win_money;

    @ExcelColumn(name = "所属大股东", index = 6)
    private String dgd_account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getOpt_num() {
        return opt_num;
    }

    public void setOpt_num(int opt_num) {
        this.opt_num = opt_num;
    }

    public double getBet_money() {
        return bet_money;
    }

    public void setBet_money(double bet_money) {
        this.bet_money = bet_money;
    }

    public double getValid_money() {
        return valid_money;
    }

    public void setValid_money(double valid_money) {
        this.valid_money = valid_money;
    }

    public double getWin_money() {
        return win_money;
    }

    public void setWin_money(double win_money) {
        this.win_money = win_money;
    }

    public String getDgd_account() {
        return dgd_account;
    }

    public void setDgd_account(String dgd_account) {
        this.dgd_account = dgd_account;
    }

}
