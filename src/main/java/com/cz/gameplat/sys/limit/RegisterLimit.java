/*
 * Serializable registration settings. They cover switches for the optional form fields and checks,
 * a cap on registrations per IP, sign-up and WeChat bonus amounts each with a matching dml amount,
 * the starting balance of new free accounts, and prompt texts for the front end. Every field is a
 * nullable wrapper type or a String with no default, so an option that was never set reads as
 * null, and callers must decide what null means.
 */
package com.cz.gameplat.sys.limit;

import java.io.Serializable;

public class RegisterLimit implements Serializable {

    private static final long serialVersionUID = 3075621606307802999L;

    /** 注册开关 */
    private Integer register;
    /** 姓名开关 */
    private Integer fullName;
    /** 邮箱 */
    private Integer email;
    /** 手机号 */
    private Integer phone;
    /** 介绍码开关 */
    private Integer intrCode;
    /** QQ号 */
    private Integer qq;
    /** 微信号 */
    private Integer weixin;
    /** 生日 */
    private Integer birthday;
    /** 姓名唯一 */
    private Integer onlyfullName;
    /** 一个ip最大注册次数 */
    private Integer ipCount;
    /** 注册赠送金额 */
    private Double sendMenoy;
    /** 注册赠送打码量 */
    private Double dmlMenoy;
    /** 图形验证码 */
    private Integer vCode;
    /** 微信赠送金额 */
    private Double wechatBonus;
    /** 微信赠送打码量 */
    private Double wechatBonusDml;
    /** 微信号占位内容 */
    private String wechatPlaceholder;

    /** 新注册免费账号余额 */
    private Double freeAccountBalance;
    /** 试玩 验证码开关 */
    private Integer trailUserValidCode;

    //提款密码必填
    private Integer fundPwd;

    //更改手机号码,手机号码必须和提款账号保持一致
    private Integer onlyfullPhone;
    //更改手机号码,提款账号保持一致
    private Integer onlyBankCard;

    //用于前端做提示
    private String userAccountMessage;
    /**
     * Second front-end prompt text, kept beside userAccountMessage. Like it, this is plain text
     * with no checks.
     */
    private String userRegisterMessage;

    //代理透传强制
    private Integer intrMobileCode;

    /**
     * Switch for the validation code on trial sign-up. It is stored separately from vCode, the
     * picture code switch for normal registration.
     */
    public Integer getTrailUserValidCode() {
        return trailUserValidCode;
    }

    public void setTrailUserValidCode(Integer trailUserValidCode) {
        this.trailUserValidCode = trailUserValidCode;
    }

    /**
     * Master registration switch. It returns null rather than a default when unset.
     */
    public Integer getRegister() {
        return register;
    }

    public void setRegister(Integer register) {
        this.register = register;
    }

    /**
     * Switch for the full-name field. Whether that name must be unique is the separate
     * onlyfullName flag.
     */
    public Integer getFullName() {
        return fullName;
    }

    public void setFullName(Integer fullName) {
        this.fullName = fullName;
    }

    public Integer getEmail() {
        return email;
    }

    public void setEmail(Integer email) {
        this.email = email;
    }

    public Integer getPhone() {
        return phone;
    }

    public void setPhone(Integer phone) {
        this.phone = phone;
    }

    /**
     * Switch for the introduction code. intrMobileCode is a separate flag that forces it on the
     * agent pass-through path.
     */
    public Integer getIntrCode() {
        return intrCode;
    }

    public void setIntrCode(Integer intrCode) {
        this.intrCode = intrCode;
    }

    public Integer getQq() {
        return qq;
    }

    public void setQq(Integer qq) {
        this.qq = qq;
    }

    public Integer getBirthday() {
        return birthday;
    }

    public void setBirthday(Integer birthday) {
        this.birthday = birthday;
    }

    public Integer getOnlyfullName() {
        return onlyfullName;
    }

    public void setOnlyfullName(Integer onlyfullName) {
        this.onlyfullName = onlyfullName;
    }

    /**
     * Cap on registrations from one IP address. It returns null, not zero, when unset.
     */
    public Integer getIpCount() {
        return ipCount;
    }

    public void setIpCount(Integer ipCount) {
        this.ipCount = ipCount;
    }

    /**
     * Bonus money granted on registration. The matching dml amount comes from getDmlMenoy.
     */
    public Double getSendMenoy() {
        return sendMenoy;
    }

    public void setSendMenoy(Double sendMenoy) {
        this.sendMenoy = sendMenoy;
    }

    public Double getDmlMenoy() {
        return dmlMenoy;
    }

    public void setDmlMenoy(Double dmlMenoy) {
        this.dmlMenoy = dmlMenoy;
    }

    /**
     * Named getvCode so that JavaBeans introspection yields the property name vCode, matching the
     * field. Renaming it to getVCode would change the property name to VCode.
     */
    public Integer getvCode() {
        return vCode;
    }

    public void setvCode(Integer vCode) {
        this.vCode = vCode;
    }

    public Integer getWeixin() {
        return weixin;
    }

    public void setWeixin(Integer weixin) {
        this.weixin = weixin;
    }

    /**
     * WeChat sign-up bonus. Its dml amount is wechatBonusDml, and the hint text for the WeChat
     * input is wechatPlaceholder.
     */
    public Double getWechatBonus() {
        return wechatBonus;
    }

    public void setWechatBonus(Double wechatBonus) {
        this.wechatBonus = wechatBonus;
    }

    public Double getWechatBonusDml() {
        return wechatBonusDml;
    }

    public void setWechatBonusDml(Double wechatBonusDml) {
        this.wechatBonusDml = wechatBonusDml;
    }

    /**
     * Starting balance for newly registered free accounts. It is a Double and reads as null when
     * unset.
     */
    public Double getFreeAccountBalance() {
        return freeAccountBalance;
    }

    public void setFreeAccountBalance(Double freeAccountBalance) {
        this.freeAccountBalance = freeAccountBalance;
    }

    /**
     * Switch that makes the withdrawal password a required field.
     */
    public Integer getFundPwd() {
        return fundPwd;
    }

    public void setFundPwd(Integer fundPwd) {
        this.fundPwd = fundPwd;
    }

    public String getWechatPlaceholder() {
        return wechatPlaceholder;
    }

    public void setWechatPlaceholder(String wechatPlaceholder) {
        this.wechatPlaceholder = wechatPlaceholder;
    }

    /**
     * Switch requiring a changed phone number to match the withdrawal account. onlyBankCard is its
     * companion flag for the same change.
     */
    public Integer getOnlyfullPhone() {
        return onlyfullPhone;
    }

    public void setOnlyfullPhone(Integer onlyfullPhone) {
        this.onlyfullPhone = onlyfullPhone;
    }

    public Integer getOnlyBankCard() {
        return onlyBankCard;
    }

    public void setOnlyBankCard(Integer onlyBankCard) {
        this.onlyBankCard = onlyBankCard;
    }

    public String getUserAccountMessage() {
        return userAccountMessage;
    }

    public void setUserAccountMessage(String userAccountMessage) {
        this.userAccountMessage = userAccountMessage;
    }

    public String getUserRegisterMessage() {
        return userRegisterMessage;
    }

    public void setUserRegisterMessage(String userRegisterMessage) {
        this.userRegisterMessage = userRegisterMessage;
    }

    /**
     * Switch forcing the introduction code on agent pass-through. It is stored apart from
     * intrCode, so the two can differ.
     */
    public Integer getIntrMobileCode() {
        return intrMobileCode;
    }

    public void setIntrMobileCode(Integer intrMobileCode) {
        this.intrMobileCode = intrMobileCode;
    }
}
