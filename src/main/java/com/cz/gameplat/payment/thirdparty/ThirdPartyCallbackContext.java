/*
 * Carries what a callback handler needs to check a provider notification: the interface version
 * and charset, the merchant's parsed parameters, the order number and amount, the request headers
 * as JSON, the site domain and both callback URLs. It has only getters and setters with no checks
 * or defaults, so any field left unset reads as null.
 */
package com.cz.gameplat.payment.thirdparty;

import java.util.Map;

/**
 * 回调上下文: the merchant and order data a dispatcher needs to verify and read a provider
 * notification.
 */
public class ThirdPartyCallbackContext {

    /**
     * Interface version, taken as given; nothing here checks its format.
     */
    private String version;

    /**
     * Charset name as a string; nothing here checks that it is a supported charset.
     */
    private String charset;

    /**
     * 商户参数 (tp_merchant.parameters)
     */
    private Map<String, String> merchantParameters;

    /**
     * The local recharge order number that the notification refers to.
     */
    private String orderNo;

    /**
     * 订单金额，单位元
     */
    private Double amount;

    /**
     * 请求头 (JSON)
     */
    private String headers;

    /**
     * 站点域名
     */
    private String domain;

    /**
     * The asynchronous and synchronous callback URLs are both plain strings with no checks.
     */
    private String asyncCallbackUrl;

    private String syncCallbackUrl;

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

    /**
     * Returns the stored map itself, not a copy, so changes made through it are seen by every
     * holder of this context.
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

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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

}
