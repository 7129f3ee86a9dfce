/*
 * Request bean that names an account, a live category, a blacklist type and a start and end date.
 * Every field is a plain string, with no parsing or checking here.
 */
package com.cz.gameplat.live.core.bean;

import java.io.Serializable;

public class LiveBlackReq implements Serializable {
    private static final long serialVersionUID = 5132504235791131728L;

    private String account;
    private String liveCategory;
    private String blackType;
    private String endDate;
    private String startDate;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLiveCategory() {
        return liveCategory;
    }

    public void setLiveCategory(String liveCategory) {
        this.liveCategory = liveCategory;
    }

    public String getBlackType() {
        return blackType;
    }

    public void setBlackType(String blackType) {
        this.blackType = blackType;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * The no-arg constructor leaves every field null, so a framework can fill the bean through its
     * setters.
     */
    public LiveBlackReq() {
    }

    /**
     * The parameters list endDate before startDate, and each is assigned to the field with the
     * same name. Callers must therefore pass the end date fourth and the start date fifth, as in
     * new LiveBlackReq(a, c, t, "end", "start").
     */
    public LiveBlackReq(String account, String liveCategory, String blackType, String endDate, String startDate) {
        this.account = account;
        this.liveCategory = liveCategory;
        this.blackType = blackType;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
