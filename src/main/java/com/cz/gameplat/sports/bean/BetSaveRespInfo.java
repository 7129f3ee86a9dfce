/*
 * Bundles three values that travel together: the o field, a LastOrderInfo in bet, and a success
 * flag, each with a plain getter and setter. success defaults to false, so an instance reports
 * failure until setSuccess(true) is called.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.sports.entity.Orders;

public class BetSaveRespInfo {

    private Orders o;

    private LastOrderInfo bet;

    private boolean success;

    public Orders getO() {
        return o;
    }

    public void setO(Orders o) {
        this.o = o;
    }

    public LastOrderInfo getBet() {
        return bet;
    }

    public void setBet(LastOrderInfo bet) {
        this.bet = bet;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
