/*
 * Wraps an LMG reply as an error code and message plus a params payload whose type T is chosen by
 * the caller, so one class fits any reply shape.
 */
package com.cz.gameplat.live.core.api.lmg.bean;

import java.io.Serializable;

/**
 * LMG接口返回; errorCode "0" is success.
 */
public class LmgRespBody<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Text, so compare it with equals; == on Strings compares references.
     */
    private String errorCode;
    private String errorMessage;
    private T params;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }
}
