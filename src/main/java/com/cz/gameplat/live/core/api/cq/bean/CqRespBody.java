/*
 * Holds a total count next to a list of CqBetRecordRep entries, both set and read through plain
 * accessors with no checks.
 */
package com.cz.gameplat.live.core.api.cq.bean;

import java.io.Serializable;
import java.util.List;

public class CqRespBody implements Serializable {

    private static final long serialVersionUID = 3947621060233559497L;

    /**
     * Nothing ties totalSize to the list, so it may differ from the list's size.
     */
    private Integer totalSize;

    private List<CqBetRecordRep> cqBetRecordRepList;

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    public List<CqBetRecordRep> getCqBetRecordRepList() {
        return cqBetRecordRepList;
    }

    public void setCqBetRecordRepList(List<CqBetRecordRep> cqBetRecordRepList) {
        this.cqBetRecordRepList = cqBetRecordRepList;
    }

}
