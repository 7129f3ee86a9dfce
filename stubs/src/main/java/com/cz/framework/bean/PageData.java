// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of results with the total row count and optional extra data (e.g. summary rows). */
public class PageData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> data = new ArrayList<>();

    private int totalCount;

    private Object otherData;

    public PageData() {
    }

    public PageData(List<T> data, int totalCount) {
        this.data = data;
        this.totalCount = totalCount;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Object getOtherData() {
        return otherData;
    }

    public void setOtherData(Object otherData) {
        this.otherData = otherData;
    }
}
