/*
 * Carries what a payout callback is checked against: the interface name, version and charset, the
 * withdrawal order number and amount, and the merchant's parameters as a string map. It is a
 * mutable bean with no logic. Each getter returns exactly what the matching setter stored, so
 * every field stays null until it is set.
 */
package com.cz.gameplat.proxypay.proxyparty;

import java.util.Map;

/**
 * 代付回调上下文: what a payout dispatcher needs to verify and read a provider notification.
 */
public class ProxyCallbackContext {

    /**
     * 接口名称
     */
    private String name;

    private String version;

    /**
     * The charset is kept as a plain name string, and nothing here checks that it names a charset
     * the JVM supports.
     */
    private String charset;

    /**
     * 出款订单号
     */
    private String cashOrderNo;

    /**
     * 出款金额，单位元
     */
    private Double proxyAmount;

    /**
     * 商户参数 (pp_merchant.parameters)
     */
    private Map<String, String> merchantParameters;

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

    public String getCashOrderNo() {
        return cashOrderNo;
    }

    public void setCashOrderNo(String cashOrderNo) {
        this.cashOrderNo = cashOrderNo;
    }

    public Double getProxyAmount() {
        return proxyAmount;
    }

    public void setProxyAmount(Double proxyAmount) {
        this.proxyAmount = proxyAmount;
    }

    /**
     * Returns the map that was passed in, not a copy, so changes made to that map later show
     * through this getter.
     */
    public Map<String, String> getMerchantParameters() {
        return merchantParameters;
    }

    public void setMerchantParameters(Map<String, String> merchantParameters) {
        this.merchantParameters = merchantParameters;
    }

}
