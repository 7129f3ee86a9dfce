/*
 * Lists the two ways a payment request is dispatched, by form or by HTTP client call, with int
 * codes 0 and 1.
 */
package com.cz.gameplat.payment.constant;

public enum DispatchType {
    /**
     * 表单分发
     */
    FORM(0),

    /**
     * HTTP请求接口分发
     */
    HTTP_CLIENT(1);

    private int value;

    DispatchType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
