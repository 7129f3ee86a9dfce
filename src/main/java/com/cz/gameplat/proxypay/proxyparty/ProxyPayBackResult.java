/*
 * Records what a provider's payout notification reported and what to answer it with, as a mutable
 * bean with no logic.
 */
package com.cz.gameplat.proxypay.proxyparty;

/**
 * 代付回调结果: what a provider notification says about a payout.
 */
public class ProxyPayBackResult {

    /**
     * 是否出款成功
     */
    private boolean success;

    /**
     * 第三方状态
     */
    private Integer status;

    private String messge;

    /**
     * 出款金额，单位元
     */
    private Double amount;

    /**
     * 回复第三方的内容
     */
    private String responseMsg;

    /**
     * success is a primitive boolean, so a new result reports false until setSuccess(true) is
     * called, while status and amount start as null.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * status is kept apart from success, and nothing here derives one from the other, so callers
     * must set both.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessge() {
        return messge;
    }

    public void setMessge(String messge) {
        this.messge = messge;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

}
