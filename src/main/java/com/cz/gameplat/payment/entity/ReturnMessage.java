package com.cz.gameplat.payment.entity;

import java.io.Serializable;

/**
 * Result of an order query at the provider. code 0: paid, 1: not paid or failed, 2: error or bad
 * signature.
 */
public class ReturnMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;

    private String message;

    public ReturnMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ReturnMessage{code=" + code + ", message='" + message + "'}";
    }
}
