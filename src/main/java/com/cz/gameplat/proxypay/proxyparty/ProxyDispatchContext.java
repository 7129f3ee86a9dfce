/*
 * Holds everything one payout request needs in a single mutable bean. That covers how to reach the
 * provider (URL, method, type, callback address, site path), the merchant's parameter map, the
 * order number, amount and time, and the payee's account and bank details. There is no logic or
 * validation: each getter returns the field its setter stored, and any field left unset reads as
 * null.
 */
package com.cz.gameplat.proxypay.proxyparty;

import java.util.Date;
import java.util.Map;

/**
 * 代付调度上下文: the interface, merchant and withdrawal data a payout dispatcher sends.
 */
public class ProxyDispatchContext {

    /**
     * 接口名称
     */
    private String name;

    /**
     * Version and charset are plain strings with no default, so a context built without them
     * carries null for both.
     */
    private String version;

    private String charset;

    /**
     * A boxed Integer, so an unset type reads as null rather than 0, and code that unboxes it must
     * set it first.
     */
    private Integer dispatchType;

    private String dispatchUrl;

    /**
     * GET or POST
     */
    private String dispatchMethod;

    /**
     * Stored apart from dispatchUrl; the two are independent fields, and setting one never changes
     * the other.
     */
    private String asyncCallbackUrl;

    /**
     * 站点地址
     */
    private String sysPath;

    /**
     * 商户参数 (pp_merchant.parameters)
     */
    private Map<String, String> merchantParameters;

    /**
     * 出款订单号
     */
    private String proxyOrderNo;

    /**
     * 出款金额，单位元
     */
    private Double proxyAmount;

    /**
     * setOrderTime keeps the caller's Date object itself, so changing that Date afterwards also
     * changes this context's order time.
     */
    private Date orderTime;

    private String userAccount;

    private String userRealName;

    /**
     * Bank code and bank name are independent strings, and nothing here keeps them consistent with
     * each other.
     */
    private String bankCode;

    private String bankName;

    /**
     * The account number is held as text, so leading zeros and numbers longer than any numeric
     * type survive unchanged.
     */
    private String bankAccountNo;

    /**
     * 开户地址
     */
    private String bankCity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Integer getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(Integer dispatchType) {
        this.dispatchType = dispatchType;
    }

    public String getDispatchUrl() {
        return dispatchUrl;
    }

    public void setDispatchUrl(String dispatchUrl) {
        this.dispatchUrl = dispatchUrl;
    }

    public String getDispatchMethod() {
        return dispatchMethod;
    }

    public void setDispatchMethod(String dispatchMethod) {
        this.dispatchMethod = dispatchMethod;
    }

    public String getAsyncCallbackUrl() {
        return asyncCallbackUrl;
    }

    public void setAsyncCallbackUrl(String asyncCallbackUrl) {
        this.asyncCallbackUrl = asyncCallbackUrl;
    }

    public String getSysPath() {
        return sysPath;
    }

    public void setSysPath(String sysPath) {
        this.sysPath = sysPath;
    }

    public Map<String, String> getMerchantParameters() {
        return merchantParameters;
    }

    /**
     * Keeps the given map by reference; later edits to that map are visible through
     * getMerchantParameters.
     */
    public void setMerchantParameters(Map<String, String> merchantParameters) {
        this.merchantParameters = merchantParameters;
    }

    public String getProxyOrderNo() {
        return proxyOrderNo;
    }

    public void setProxyOrderNo(String proxyOrderNo) {
        this.proxyOrderNo = proxyOrderNo;
    }

    /**
     * A boxed Double: null means the amount was never set, and decimal amounts such as 0.1 are
     * held as binary approximations.
     */
    public Double getProxyAmount() {
        return proxyAmount;
    }

    public void setProxyAmount(Double proxyAmount) {
        this.proxyAmount = proxyAmount;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

}
