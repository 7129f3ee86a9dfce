/*
 * Pairs a reply's text result with a list of OgBetRecordRep records; either one may be null, and
 * the list getter returns the stored list itself.
 */
package com.cz.gameplat.live.core.api.og.bean;

import java.io.Serializable;
import java.util.List;

/**
 * OG接口返回: the root text and the <Data> records.
 */
public class OgRespBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private String result;
    private List<OgBetRecordRep> list;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<OgBetRecordRep> getList() {
        return list;
    }

    public void setList(List<OgBetRecordRep> list) {
        this.list = list;
    }
}
