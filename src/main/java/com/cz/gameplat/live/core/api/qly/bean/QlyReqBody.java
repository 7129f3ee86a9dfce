/*
 * Wraps one page of QLY bet records with the total and curpage counters, both boxed and stored as
 * received; the data getter returns the list itself, not a copy.
 */
package com.cz.gameplat.live.core.api.qly.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 棋乐游注单分页 {data, total, curpage}.
 */
public class QlyReqBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<QlyBetRecordRep> data;
    private Integer total;
    private Integer curpage;

    public List<QlyBetRecordRep> getData() {
        return data;
    }

    public void setData(List<QlyBetRecordRep> data) {
        this.data = data;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getCurpage() {
        return curpage;
    }

    public void setCurpage(Integer curpage) {
        this.curpage = curpage;
    }
}
