/*
 * Carries one response: a status string with error text, transfer details such as path, amount,
 * serial number, pid, pay date and three balances, plus a list of JdbRespBodyData entries under
 * data. Every field is null until set, and access is only through plain getters and setters.
 * toString prints every field, the whole data list included.
 */
package com.cz.gameplat.live.core.api.jdb.bean;

import java.io.Serializable;
import java.util.List;

public class JdbRespBody implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 转账状态回传成功或错误 ok: 成功; error: 失败; 
     */
    private String status;
    
    /**
     * 转账状态为错误时回传
     */
    private String err_text;
    
    /**
     * 转账交易代码
     */
    private String path;

    /**
     * 用户余额
     */
    private Double userBalance;
    
    /**
     * 玩家余额
     */
    private Double userCashBalance;
    
    /**
     * 代理余额
     */
    private Double agentCashBalance;
    
    /**
     * 转账金额
     */
    private Double amount;
    
    /**
     * 转账流水号， UUID
     */
    private String serialNo;
    
    /**
     * 转账唯一识别号
     */
    private Double pid;
    
    /**
     * 转款时间
     */
    private String payDate;
    
    /**
     * 注单列表
     */
    private List<JdbRespBodyData> data;
    
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The underscore stays in the accessor names, so bean introspection sees the property as
     * err_text, matching the field; per its note it is filled only when status reports an error.
     */
    public String getErr_text() {
        return err_text;
    }

    public void setErr_text(String err_text) {
        this.err_text = err_text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Double getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(Double userBalance) {
        this.userBalance = userBalance;
    }

    public Double getUserCashBalance() {
        return userCashBalance;
    }

    public void setUserCashBalance(Double userCashBalance) {
        this.userCashBalance = userCashBalance;
    }

    public Double getAgentCashBalance() {
        return agentCashBalance;
    }

    public void setAgentCashBalance(Double agentCashBalance) {
        this.agentCashBalance = agentCashBalance;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * pid is stored as a Double, which holds whole numbers exactly only up to 2^53, that is
     * 9,007,199,254,740,992.
     */
    public Double getPid() {
        return pid;
    }

    public void setPid(Double pid) {
        this.pid = pid;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this object.
     */
    public List<JdbRespBodyData> getData() {
        return data;
    }

    public void setData(List<JdbRespBodyData> data) {
        this.data = data;
    }

    /**
     * data is printed through the list's own toString, or as null when unset; payDate is printed
     * without quotes while the other Strings are quoted.
     */
    @Override
    public String toString() {
        return "JdbRespBody{" +
                "status='" + status + '\'' +
                ", err_text='" + err_text + '\'' +
                ", path='" + path + '\'' +
                ", userBalance=" + userBalance +
                ", userCashBalance=" + userCashBalance +
                ", agentCashBalance=" + agentCashBalance +
                ", amount=" + amount +
                ", serialNo='" + serialNo + '\'' +
                ", pid=" + pid +
                ", payDate=" + payDate +
                ", data=" + data +
                '}';
    }
}
