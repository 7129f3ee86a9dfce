/*
 * Carries a bet request: the list of order entities to place and a text flag about accepting
 * better odds, both exposed through plain getters and setters with no checks.
 */
package com.cz.gameplat.esports.bean;

import com.cz.gameplat.esports.entity.EsportsOrders;

import java.util.List;

public class EsportsBetParams {
    private List<EsportsOrders> orders;
    private String autoAcceptBetterOdds;

    public List<EsportsOrders> getOrders() {
        return orders;
    }

    public void setOrders(List<EsportsOrders> orders) {
        this.orders = orders;
    }

    public String getAutoAcceptBetterOdds() {
        return autoAcceptBetterOdds;
    }

    public void setAutoAcceptBetterOdds(String autoAcceptBetterOdds) {
        this.autoAcceptBetterOdds = autoAcceptBetterOdds;
    }
}
