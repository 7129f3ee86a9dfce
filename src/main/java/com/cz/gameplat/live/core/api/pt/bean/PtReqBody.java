/*
 * Holds one page of PT bet records together with the paging counters that came with it; all four
 * counters are boxed and stored as received.
 */
package com.cz.gameplat.live.core.api.pt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * PT注单分页 (the Pagination object) and the records of the page.
 */
public class PtReqBody implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Nothing here checks the counters against each other: totalCount 45 with itemsPerPage 20 and
     * totalPage 2 is stored as given, even though ceiling(45/20) is 3.
     */
    private Integer currentPage;
    private Integer totalPage;
    private Integer itemsPerPage;
    private Integer totalCount;
    /**
     * Stored and returned by reference, so later changes to the caller's list show through.
     */
    private List<PtBetRecordRep> ptBetRecordRepList;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<PtBetRecordRep> getPtBetRecordRepList() {
        return ptBetRecordRepList;
    }

    public void setPtBetRecordRepList(List<PtBetRecordRep> ptBetRecordRepList) {
        this.ptBetRecordRepList = ptBetRecordRepList;
    }
}
