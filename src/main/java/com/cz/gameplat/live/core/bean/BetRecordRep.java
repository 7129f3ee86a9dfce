/*
 * Generic page of bet records: T picks the record type, data holds the entries, and totalCount is
 * a boxed count that may be null and is not computed from data.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 采集中心注单返回 {data:[...], totalCount}.
 */
public class BetRecordRep<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> data;
    private Integer totalCount;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
