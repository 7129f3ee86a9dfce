/*
 * Holds one bet record as a serializable bean with plain getters and setters and no logic. Unlike
 * the other instance fields, the three amounts start at 0D, so a record whose amounts are never
 * set reports zero rather than null. A setter can still store null in an amount explicitly. For
 * example, a new instance returns 0.0 from getBettingAmount but null from getSettle.
 */
package com.cz.gameplat.live.core.api.og.bean;

import java.io.Serializable;
import java.util.Date;

public class OgBetRecordRep implements Serializable {

    private static final long serialVersionUID = 673182275397419815L;

    //注单号码
    private Long productID;
    //玩家账号
    private String userName;
    //游戏局号
    private Integer gameNameID;
    //玩家下注结果
    private Integer resultType;
    //下注金额
    private Double bettingAmount = 0D;
    //派彩金额
    private Double winLoseAmount = 0D;
    //有效投注金额
    private Double validAmount = 0D;
    //下注时间
    private Date addTime;
    //平台类型
    private Long vendorId;

    /**
     * settle, amesTime, statTime, gameKind and rebateTime have no defaults and stay null until
     * set. amesTime is a Date, while statTime and rebateTime are Strings, so callers handle those
     * two formats themselves.
     */
    private Integer settle;
    private Date amesTime;
    private String statTime;
    private String gameKind;
    private String rebateTime;

    public Long getProductID() {
        return productID;
    }

    public void setProductID(Long productID) {
        this.productID = productID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getGameNameID() {
        return gameNameID;
    }

    public void setGameNameID(Integer gameNameID) {
        this.gameNameID = gameNameID;
    }

    public Integer getResultType() {
        return resultType;
    }

    public void setResultType(Integer resultType) {
        this.resultType = resultType;
    }

    public Double getBettingAmount() {
        return bettingAmount;
    }

    public void setBettingAmount(Double bettingAmount) {
        this.bettingAmount = bettingAmount;
    }

    public Double getWinLoseAmount() {
        return winLoseAmount;
    }

    public void setWinLoseAmount(Double winLoseAmount) {
        this.winLoseAmount = winLoseAmount;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Long getVendorId() {
        return vendorId;
    }

    public void setVendorId(Long vendorId) {
        this.vendorId = vendorId;
    }

    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    public Date getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(Date amesTime) {
        this.amesTime = amesTime;
    }
}
