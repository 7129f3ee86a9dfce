/*
 * Extends the pay account entity with fields for listing and filtering. They are the limit switch
 * and amount, an hour window with its switch, the channel types to display, the pay type's bank
 * flag and a comma-separated level string used as a query condition. Accessors only read and write
 * fields; nothing here parses, validates or derives values. Every added field is boxed or a
 * String, so an unset one reads as null.
 */
package com.cz.gameplat.payment.vo;

import com.cz.gameplat.payment.entity.PayAccount;

/**
 * Extends PayAccount with the limit fields unpacked from limitInfo, the query level and the pay
 * type's bank flag. None of these fields belong to PayAccount itself.
 */
public class PayAccountVO extends PayAccount {

    /**
     * Declared because the class extends a serializable entity and adds state of its own.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 会员层级, comma separated (query condition)
     */
    private String hyLevel;

    /**
     * 是否限制充值 1--启用
     */
    private Integer limitStatus;

    /**
     * No unit or range is enforced here; the value is stored exactly as set.
     */
    private Double limitAmount;

    /**
     * 限时 1--启用
     */
    private Integer channelTimeStatus;

    /**
     * 单位小时
     */
    private Integer channelTimeStart;

    /**
     * 单位小时
     */
    private Integer channelTimeEnd;

    /**
     * 展示的充值渠道类型
     */
    private String channelShows;

    /**
     * pay_type.bank_flag
     */
    private Integer bankFlag;

    /**
     * A comma-separated string, not a list. Callers split and join it themselves.
     */
    public String getHyLevel() {
        return hyLevel;
    }

    public void setHyLevel(String hyLevel) {
        this.hyLevel = hyLevel;
    }

    public Integer getLimitStatus() {
        return limitStatus;
    }

    public void setLimitStatus(Integer limitStatus) {
        this.limitStatus = limitStatus;
    }

    public Double getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(Double limitAmount) {
        this.limitAmount = limitAmount;
    }

    public Integer getChannelTimeStatus() {
        return channelTimeStatus;
    }

    public void setChannelTimeStatus(Integer channelTimeStatus) {
        this.channelTimeStatus = channelTimeStatus;
    }

    /**
     * Start and end are whole hours. Nothing here checks their range or that the start comes
     * before the end.
     */
    public Integer getChannelTimeStart() {
        return channelTimeStart;
    }

    public void setChannelTimeStart(Integer channelTimeStart) {
        this.channelTimeStart = channelTimeStart;
    }

    public Integer getChannelTimeEnd() {
        return channelTimeEnd;
    }

    public void setChannelTimeEnd(Integer channelTimeEnd) {
        this.channelTimeEnd = channelTimeEnd;
    }

    public String getChannelShows() {
        return channelShows;
    }

    public void setChannelShows(String channelShows) {
        this.channelShows = channelShows;
    }

    /**
     * Copied from the pay type row; this class does not interpret it.
     */
    public Integer getBankFlag() {
        return bankFlag;
    }

    public void setBankFlag(Integer bankFlag) {
        this.bankFlag = bankFlag;
    }

}
