package com.cz.gameplat.live.core.api.bbin.bean;

import java.io.Serializable;

/**
 * BBIN接口返回 {result, data}; data is a BBinData with code and message when result is false.
 */
public class BBinRespBody<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean result;
    private T data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
