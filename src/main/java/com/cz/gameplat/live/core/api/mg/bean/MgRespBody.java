/*
 * Wraps one response as meta, error and a payload of the caller's chosen type T; the setters do no
 * checks, so which parts are present depends only on what fills the bean.
 */
package com.cz.gameplat.live.core.api.mg.bean;

import java.io.Serializable;

public class MgRespBody<T> implements Serializable {
    private static final long serialVersionUID = 5792798162143247820L;
    private MgRespMeta meta;

    private MgRespError error;

    private T data;

    public MgRespMeta getMeta() {
        return meta;
    }

    public void setMeta(MgRespMeta meta) {
        this.meta = meta;
    }

    public MgRespError getError() {
        return error;
    }

    public void setError(MgRespError error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
