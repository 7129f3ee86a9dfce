/*
 * Returns one page of a player's bet orders together with the total number of pages and the
 * current page number.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.sports.entity.OrdersBase;

import java.util.List;

/**
 * 玩家注单分页结果
 */
public class BetInfoBean {

    private List<OrdersBase> ordersBases;
    /**
     * Both page numbers are primitive ints that default to 0, so an unset result reads as page 0
     * of 0.
     */
    private int totalPage;
    private int curPage;

    public List<OrdersBase> getOrdersBases() {
        return ordersBases;
    }

    public void setOrdersBases(List<OrdersBase> ordersBases) {
        this.ordersBases = ordersBases;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }
}
