/*
 * Holds one set of withdrawal-limit settings as a plain serializable bean of caps, fee settings,
 * 0/1 switches and notice texts, each reached through a matching getter and setter. No method
 * checks the values or relates them to one another. Any rule such as the minimum not exceeding the
 * maximum, or the fee mode matching the fee, must be kept by the code that fills or reads the
 * bean. toString renders the whole bean as a JSON string through fastjson.
 */
package com.cz.gameplat.sys.limit;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 用户提现限制
 *
 */
public class UserWithdrawLimit implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 3655558784121896952L;
    // 单笔提款最大上限
    private Double singleMaxLimit;
    // 单笔提款最小下限
    private Double singleMinLimit;
    // 每天提款最大金额
    private Double dayMaxLimit;
    // 每天提款最大次数
    private Integer dayMaxCount;
    // 手续费
    private Double counterFee;
    // 手续费模式 0：无手续费 1：按比例 2：定值
    private Integer counterFeeMode;
    // 出款稽核打码量
    private Double relaxQuota;
    /**
     * This field and the next are only stored and returned by their accessors; nothing in this
     * class reads or checks them.
     */
    private Integer civilMoneyFlag;
    private Double civilMoneyRadio;
    // 短信验证码时间间隔（秒为单位,0为不间隔）
    private Integer timeInterval;
    // 取款验证码开关（0关、1开）
    private Integer vCode;
    // 是否允许未处理提示窗（0不允许，1允许）
    private Integer upUntreated = 0;
    /**
     * Only upUntreated, dayMaxCountLimit and allowDml start at 0; this field and every other one
     * start as null until a setter runs.
     */
    private String withDrawNotice;
    // 是否显示未打码金额信息
    private Integer isShowMsg;

    /** 是否限制提现银行卡地址 1：限制 0：不限制 */
    private Integer bankAddressLimit;

    /** 是否每天限制出款笔数 1：限制 0：不限制，默认不限制 */
    private Integer dayMaxCountLimit = 0;

    /** 是否补充打码 1：是 0：否，默认不补充 */
    private Integer allowDml = 0;

    /** 取款提示文案 */
    private String suffixRealName;

    public String getWithDrawNotice() {
        return withDrawNotice;
    }

    public void setWithDrawNotice(String withDrawNotice) {
        this.withDrawNotice = withDrawNotice;
    }

    public Double getSingleMaxLimit() {
        return singleMaxLimit;
    }

    public void setSingleMaxLimit(Double singleMaxLimit) {
        this.singleMaxLimit = singleMaxLimit;
    }

    public Double getSingleMinLimit() {
        return singleMinLimit;
    }

    public void setSingleMinLimit(Double singleMinLimit) {
        this.singleMinLimit = singleMinLimit;
    }

    public Double getDayMaxLimit() {
        return dayMaxLimit;
    }

    public void setDayMaxLimit(Double dayMaxLimit) {
        this.dayMaxLimit = dayMaxLimit;
    }

    public Integer getDayMaxCount() {
        return dayMaxCount;
    }

    public void setDayMaxCount(Integer dayMaxCount) {
        this.dayMaxCount = dayMaxCount;
    }

    public Double getCounterFee() {
        return counterFee;
    }

    public void setCounterFee(Double counterFee) {
        this.counterFee = counterFee;
    }

    public Double getRelaxQuota() {
        return relaxQuota;
    }

    public void setRelaxQuota(Double relaxQuota) {
        this.relaxQuota = relaxQuota;
    }

    public Integer getCivilMoneyFlag() {
        return civilMoneyFlag;
    }

    public void setCivilMoneyFlag(Integer civilMoneyFlag) {
        this.civilMoneyFlag = civilMoneyFlag;
    }

    public Double getCivilMoneyRadio() {
        return civilMoneyRadio;
    }

    public void setCivilMoneyRadio(Double civilMoneyRadio) {
        this.civilMoneyRadio = civilMoneyRadio;
    }

    public Integer getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(Integer timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * The accessors are spelled getvCode and setvCode with the v kept lower case, so any code that
     * finds this property by accessor name must use that spelling.
     */
    public Integer getvCode() {
        return vCode;
    }

    public void setvCode(Integer vCode) {
        this.vCode = vCode;
    }

    /**
     * Returns 0 unless a setter has changed it, because the field starts at 0; the setter can
     * still store null.
     */
    public Integer getUpUntreated() {
        return upUntreated;
    }

    public void setUpUntreated(Integer upUntreated) {
        this.upUntreated = upUntreated;
    }

    /**
     * Nothing here checks the mode against the 0 to 2 range listed on the field or applies
     * counterFee; callers combine the two.
     */
    public Integer getCounterFeeMode() {
        return counterFeeMode;
    }

    public void setCounterFeeMode(Integer counterFeeMode) {
        this.counterFeeMode = counterFeeMode;
    }

    public Integer getBankAddressLimit() {
        return bankAddressLimit;
    }

    public void setBankAddressLimit(Integer bankAddressLimit) {
        this.bankAddressLimit = bankAddressLimit;
    }

    /**
     * Defaults to 0 like upUntreated, so an unset bean reports no daily count limit here even when
     * dayMaxCount holds a number.
     */
    public Integer getDayMaxCountLimit() {
        return dayMaxCountLimit;
    }

    public void setDayMaxCountLimit(Integer dayMaxCountLimit) {
        this.dayMaxCountLimit = dayMaxCountLimit;
    }

    /**
     * Defaults to 0, so a freshly built bean reports no supplementary wagering until a setter
     * runs.
     */
    public Integer getAllowDml() {
        return allowDml;
    }

    public void setAllowDml(Integer allowDml) {
        this.allowDml = allowDml;
    }

    public String getSuffixRealName() {
        return suffixRealName;
    }

    public void setSuffixRealName(String suffixRealName) {
        this.suffixRealName = suffixRealName;
    }

    /**
     * Logging or concatenating this object yields its JSON; under fastjson's default settings,
     * null fields are left out of the output.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
