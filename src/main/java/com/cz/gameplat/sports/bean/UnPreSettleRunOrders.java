/*
 * Holds one order's id, the id of the result it is settled against, and the home and away scores
 * from that result. Each field is a primitive with a plain getter and setter, so a field never set
 * reads as 0. A real score of 0 therefore looks the same as a missing one.
 */
package com.cz.gameplat.sports.bean;

public class UnPreSettleRunOrders {
    /**
     * 订单id
     */
    private long orderId;
    /**
     * 赛果id
     */
    private long resultId;
    /**
     * 主队分数
     */
    private int hHalf;
    /**
     * 客队分数
     */
    private int cHalf;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getResultId() {
        return resultId;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public int gethHalf() {
        return hHalf;
    }

    public void sethHalf(int hHalf) {
        this.hHalf = hHalf;
    }

    public int getcHalf() {
        return cHalf;
    }

    public void setcHalf(int cHalf) {
        this.cHalf = cHalf;
    }
}
