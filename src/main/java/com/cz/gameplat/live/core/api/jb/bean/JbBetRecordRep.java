/*
 * Maps one bet record between JSON and Java through fastjson. The @JSONField names let the keys
 * recordname, recordtime, act, realblet, goldwin and goldtax fill billNo, betTime, account,
 * betAmount, winAmount and goldTax, while unannotated fields keep their own names. betAmount,
 * winAmount, goldTax and validAmount start at 0.0, so unset amounts read zero; the other fields
 * start null. Two bet times sit side by side, betTime as raw text and gmtBetTime as a Date, and
 * nothing here converts one into the other.
 */
package com.cz.gameplat.live.core.api.jb.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class JbBetRecordRep implements Serializable {

    private static final long serialVersionUID = 703502454444831889L;

    /**
     * 游戏id
     */
    private String gameid;

    /**
     * 注单号
     */
    @JSONField(name = "recordname")
    private String billNo;

    /**
     * 投注时间，非标准化时间
     */
    @JSONField(name = "recordtime")
    private String betTime;

    /**
     * 游戏账户
     */
    @JSONField(name = "act")
    private String account;

    /**
     * 投注金额
     */
    @JSONField(name = "realblet")
    private Double betAmount = 0d;

    /**
     * 彩金金额
     */
    @JSONField(name = "goldwin")
    private Double winAmount = 0d;

    /**
     * 税金
     */
    @JSONField(name = "goldtax")
    private Double goldTax = 0d;

    /**
     * 有效投注金额
     */
    private Double validAmount = 0d;

    /**
     * 结算状态
     */
    private Integer settle;

    /**
     * 注单建立时间
     */
    private Date addTime;

    /**
     * 游戏平台编码： DS/BBIN/AG/OG
     */
    private String gameKind;

    /**
     * 投注时间 时间戳
     */
    private Date gmtBetTime;

    /**
     * 统计时间
     */
    private String statTime;

    /**
     * 厅接收时间
     */
    private Date amesTime;

    /**
     * rebateTime and betContent have no JSON name, so fastjson matches them by field name, and
     * with no default they stay null when the input lacks them.
     */
    private String rebateTime;

    private String betContent;
    
    public Double getGoldTax() {
        return goldTax;
    }

    public void setGoldTax(Double goldTax) {
        this.goldTax = goldTax;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * Returns the text exactly as received, not a normalized time; a caller needing a time value
     * parses it or reads gmtBetTime instead.
     */
    public String getBetTime() {
        return betTime;
    }

    public void setBetTime(String betTime) {
        this.betTime = betTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Double getBetAmount() {
        return betAmount;
    }

    /**
     * Takes a boxed Double and accepts null, which overwrites the 0.0 default; the other money
     * setters behave the same way.
     */
    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    public Double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Double winAmount) {
        this.winAmount = winAmount;
    }

    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public Date getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(Date gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    public Date getAmesTime() {
        return amesTime;
    }

    /**
     * amesTime is a Date here but a String in DsBetRecordRep, so code moving values between the
     * two record types has to convert between them.
     */
    public void setAmesTime(Date amesTime) {
        this.amesTime = amesTime;
    }

    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }
}
