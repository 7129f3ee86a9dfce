/*
 * Carries one withdrawal row for spreadsheet export: eight fields, each with an @ExcelColumn name
 * and an index from 1 to 8, and no persistence mapping. When StringUtil.isBlank reports the bank
 * name, card or address blank, that getter returns the name of CashEnum.CASH_MODE_HAND instead, so
 * a row without bank data shows that label rather than an empty cell. Setters store values
 * unchanged, and toString renders the row as fastjson JSON.
 */
package com.cz.gameplat.user.entity;

import com.alibaba.fastjson.JSON;
import com.cz.framework.StringUtil;
import com.cz.gameplat.core.export.ExcelColumn;
import com.cz.gameplat.user.enums.CashEnum;

import java.io.Serializable;

public class UserWithdrawRecords implements Serializable {
    private static final long serialVersionUID = -8451125934784077598L;

    @ExcelColumn(name = "会员账号", index = 1)
    private String userAccount;
    @ExcelColumn(name = "会员姓名", index = 2)
    private String userNickName;
    @ExcelColumn(name = "银行", index = 3)
    private String bankName;
    @ExcelColumn(name = "银行卡号", index = 4)
    private String bankCard;
    @ExcelColumn(name = "金额", index = 5)
    private Double approveMoney;
    @ExcelColumn(name = "支行地址", index = 6)
    private String bankAddress;
    @ExcelColumn(name = "会员备注", index = 7)
    private String userMemo;
    @ExcelColumn(name = "订单备注", index = 8)
    private String uwMemo;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * The fallback is applied on each read and never written back, so the field keeps its blank
     * value.
     */
    public String getBankName() {
        if (StringUtil.isBlank(bankName))
            return CashEnum.CASH_MODE_HAND.getName();
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCard() {
        if (StringUtil.isBlank(bankCard))
            return CashEnum.CASH_MODE_HAND.getName();
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankAddress() {
        if (StringUtil.isBlank(bankAddress))
            return CashEnum.CASH_MODE_HAND.getName();
        return bankAddress;
    }

    public Double getApproveMoney() {
        return approveMoney;
    }

    public void setApproveMoney(Double approveMoney) {
        this.approveMoney = approveMoney;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getUserMemo() {
        return userMemo;
    }

    public void setUserMemo(String userMemo) {
        this.userMemo = userMemo;
    }

    public String getUwMemo() { return uwMemo; }

    public void setUwMemo(String uwMemo) { this.uwMemo = uwMemo; }

    /**
     * fastjson reads through these getters, so the JSON shows the fallback label in place of a
     * blank bank field.
     */
    @Override
    public String toString() { return JSON.toJSONString(this); }
}
