/*
 * Bundles one Orders record with a dml amount and a list of OrdersChuan entries. dml is a
 * primitive double that defaults to 0.0, and chuanList stays null until it is set.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersChuan;

import java.util.List;

public class OrderQueueItem {
    private Orders orders;
    private double dml;
    private List<OrdersChuan> chuanList;

    public Orders getOrders() {
        return orders;
    }

    public void setOrders(Orders orders) {
        this.orders = orders;
    }

    public double getDml() {
        return dml;
    }

    public void setDml(double dml) {
        this.dml = dml;
    }

    public List<OrdersChuan> getChuanList() {
        return chuanList;
    }

    public void setChuanList(List<OrdersChuan> chuanList) {
        this.chuanList = chuanList;
    }
}
