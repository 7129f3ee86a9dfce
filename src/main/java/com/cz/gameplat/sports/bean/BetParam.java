/*
 * Groups a whole bet request: the stake, a canWin amount, an autoMore flag and the array of
 * BetItemParam selections, exposed through plain accessors. money, canWin and betItems start as
 * null, and autoMore starts as false.
 */
package com.cz.gameplat.sports.bean;

public class BetParam {

    private Float money;
    private Float canWin;
    private boolean autoMore;
    private BetItemParam[] betItems;

    public Float getMoney() {
        return money;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    public BetItemParam[] getBetItems() {
        return betItems;
    }

    /**
     * The array reference is stored as given, so later changes the caller makes to its elements
     * show through here.
     */
    public void setBetItems(BetItemParam[] betItems) {
        this.betItems = betItems;
    }

    public Float getCanWin() {
        return canWin;
    }

    public void setCanWin(Float canWin) {
        this.canWin = canWin;
    }

    public boolean isAutoMore() {
        return autoMore;
    }

    public void setAutoMore(boolean autoMore) {
        this.autoMore = autoMore;
    }
}
