/*
 * Carries what a handler learned from a provider's payment notification: whether the payment
 * succeeded, the paid amount in yuan, the provider's order number, an error text and the reply
 * owed to the provider.
 */
package com.cz.gameplat.payment.thirdparty;

/**
 * 回调结果: what a provider notification says about an order.
 */
public class ThirdPartyCallBackResult {

    /**
     * 是否支付成功
     */
    private boolean success;

    /**
     * 支付金额，单位元
     */
    private Double amount;

    /**
     * 第三方订单号
     */
    private String tpOrderNo;

    /**
     * Starts as null and is set only through its setter.
     */
    private String errorMessage;

    /**
     * 回复第三方的内容
     */
    private String asyncResponse;

    /**
     * success is a primitive, so it reads false until setSuccess(true) is called and is never
     * null.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The amount is boxed, so it stays null until a handler sets it. Unboxing it before then
     * throws.
     */
    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getTpOrderNo() {
        return tpOrderNo;
    }

    public void setTpOrderNo(String tpOrderNo) {
        this.tpOrderNo = tpOrderNo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAsyncResponse() {
        return asyncResponse;
    }

    public void setAsyncResponse(String asyncResponse) {
        this.asyncResponse = asyncResponse;
    }

}
