/*
 * Collects everything a dispatcher needs to build an outgoing payment request or order query. That
 * covers interface settings (name, version, charset, dispatch type, URL and method, transport),
 * the view and pay type, the bank code, merchant parameters, order facts, callback URLs and
 * details of the requesting user and device. The class only stores values through getters and
 * setters; it validates, converts and derives nothing. The boolean fields are primitives, so they
 * read false when unset, while every other field reads null.
 */
package com.cz.gameplat.payment.thirdparty;

import java.util.Date;
import java.util.Map;

/**
 * 调度上下文: what a dispatcher needs to build a payment request or an order query. It is filled
 * from the interface, pay type and merchant rows, the recharge order and the user's request.
 */
public class ThirdPartyDispatchContext {

    /**
     * 接口名称
     */
    private String name;

    /**
     * Interface version, stored unchecked.
     */
    private String version;

    /**
     * Charset name as a string, stored unchecked.
     */
    private String charset;

    /**
     * {@link com.cz.gameplat.payment.constant.DispatchType} value
     */
    private Integer dispatchType;

    /**
     * Target address for the request, used together with dispatchMethod.
     */
    private String dispatchUrl;

    /**
     * GET or POST
     */
    private String dispatchMethod;

    /**
     * 表单是否经中转地址提交
     */
    private boolean transportRequired;

    /**
     * Stored independently of transportRequired. Nothing here checks that the two are consistent.
     */
    private String transportUrl;

    /**
     * {@link com.cz.gameplat.payment.constant.TpViewType} value
     */
    private Integer viewType;

    /**
     * 第三方支付类型编码 (tp_pay_type.code)
     */
    private String payType;

    /**
     * 网银银行编码
     */
    private String bankCode;

    /**
     * 商户参数 (tp_merchant.parameters)
     */
    private Map<String, String> merchantParameters;

    /**
     * The local recharge order number.
     */
    private String orderNo;

    /**
     * 订单金额，单位元
     */
    private Double amount;

    /**
     * The order time is a mutable Date, and the getter returns the same instance.
     */
    private Date orderTime;

    /**
     * 商品名称
     */
    private String orderName;

    /**
     * Both callback URLs are plain strings with no checks.
     */
    private String asyncCallbackUrl;

    private String syncCallbackUrl;

    /**
     * The user's IP address as a string, in whatever form the caller supplies.
     */
    private String userIpAddress;

    /**
     * The requesting user's account name.
     */
    private String userAccount;

    /**
     * 是否移动端
     */
    private boolean mobile;

    /**
     * 客户端系统, e.g. iOS or Android
     */
    private String macOs;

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

    /**
     * False unless set, because the field is a primitive boolean.
     */
    public boolean isTransportRequired() {
        return transportRequired;
    }

    public void setTransportRequired(boolean transportRequired) {
        this.transportRequired = transportRequired;
    }

    public String getTransportUrl() {
        return transportUrl;
    }

    public void setTransportUrl(String transportUrl) {
        this.transportUrl = transportUrl;
    }

    public Integer getViewType() {
        return viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it are shared.
     */
    public Map<String, String> getMerchantParameters() {
        return merchantParameters;
    }

    public void setMerchantParameters(Map<String, String> merchantParameters) {
        this.merchantParameters = merchantParameters;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * The amount is boxed and in yuan. Unboxing it while unset throws.
     */
    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Returns the stored Date object, so changing it also changes this context.
     */
    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getAsyncCallbackUrl() {
        return asyncCallbackUrl;
    }

    public void setAsyncCallbackUrl(String asyncCallbackUrl) {
        this.asyncCallbackUrl = asyncCallbackUrl;
    }

    public String getSyncCallbackUrl() {
        return syncCallbackUrl;
    }

    public void setSyncCallbackUrl(String syncCallbackUrl) {
        this.syncCallbackUrl = syncCallbackUrl;
    }

    public String getUserIpAddress() {
        return userIpAddress;
    }

    public void setUserIpAddress(String userIpAddress) {
        this.userIpAddress = userIpAddress;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * False unless set, because the field is a primitive boolean.
     */
    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public String getMacOs() {
        return macOs;
    }

    public void setMacOs(String macOs) {
        this.macOs = macOs;
    }

}
