package com.cz.gameplat.live.core.api.ky.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 开元接口返回; d holds the result code and data.
 */
public class KyRespBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Object> d;

    public Map<String, Object> getD() {
        return d;
    }

    public void setD(Map<String, Object> d) {
        this.d = d;
    }
}
