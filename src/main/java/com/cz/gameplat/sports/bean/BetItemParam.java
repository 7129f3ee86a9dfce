/*
 * Holds one selection of a bet request as plain mutable state: source and bet type, free-text bet
 * info, a game id and odds, plus two flags for confirmation handling and pd permission. It has no
 * logic: each getter returns its field unchanged and each setter overwrites it. The wrapper fields
 * gid, odds and strong stay null until set, while the two primitive flags default to false.
 */
package com.cz.gameplat.sports.bean;

public class BetItemParam {

    //來源類型，如:sb,ibex
    private String sportType;

    //投注類型
    private String betType;

    private String betInfo;

    private Long gid;

    private Float odds;

    /**
     * strong is a Boolean wrapper, so readers must allow for null here, unlike the two primitive
     * flags below.
     */
    private Boolean strong;

    /**
     * 是否處理准確投注
     */
    private boolean handlerConfirm;

    /**
     * 是否允许pd,ibexpd
     */
    private boolean pdFlag;

    public Boolean getStrong() {
        return strong;
    }

    public void setStrong(Boolean strong) {
        this.strong = strong;
    }

    public String getSportType() {
        return sportType;
    }

    public void setSportType(String sportType) {
        this.sportType = sportType;
    }

    public String getBetType() {
        return betType;
    }

    public void setBetType(String betType) {
        this.betType = betType;
    }

    public String getBetInfo() {
        return betInfo;
    }

    public void setBetInfo(String betInfo) {
        this.betInfo = betInfo;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }

    public Float getOdds() {
        return odds;
    }

    public void setOdds(Float odds) {
        this.odds = odds;
    }

    public boolean isHandlerConfirm() {
        return handlerConfirm;
    }

    public void setHandlerConfirm(boolean handlerConfirm) {
        this.handlerConfirm = handlerConfirm;
    }

    public boolean isPdFlag() {
        return pdFlag;
    }

    public void setPdFlag(boolean pdFlag) {
        this.pdFlag = pdFlag;
    }
}
