// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.bean;

import java.io.Serializable;

/** A page request: 1-based page number and page size. */
public class PageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int page = 1;

    private int rows = 20;

    public PageBean() {
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /** The LIMIT offset of this page. */
    public int getStart() {
        return (Math.max(page, 1) - 1) * rows;
    }
}
