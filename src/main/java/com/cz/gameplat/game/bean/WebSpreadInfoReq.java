/*
 * Request body for creating a spread (promotion) link. Bean validation limits userType to 0 or 1
 * and requires effectiveDays and rebate to be non-negative. spreadType and code carry no
 * constraints. Fields not sent keep their defaults: zero for the primitives, and 0 for
 * effectiveDays.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

public class WebSpreadInfoReq implements Serializable {
    private static final long serialVersionUID = 5451156129115125274L;

    // 扩展链接
    private String externalUrl;
    //会员代理类型(0:会员注册;1:代理注册)
    @Min(0)
    @Max(1)
    private int userType;

    /**
     * Unconstrained, unlike userType, so any int value passes validation.
     */
    private int spreadType;

    //推广码有效期 最小值为0
    @Min(0)
    private Integer effectiveDays = 0;

    /**
     * Stored as a primitive double while its accessors use Double. setRebate(null) therefore
     * throws NullPointerException on unboxing.
     */
    @Min(0)
    private double rebate; // 显示返点

    @NotNull
    private int type; // 推广类型

    private String code;

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Integer getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(Integer effectiveDays) {
        this.effectiveDays = effectiveDays;
    }


    /**
     * Boxes the primitive field, so this never returns null; an unset rebate reads as 0.0.
     */
    public Double getRebate() {
        return rebate;
    }

    public void setRebate(Double rebate) {
        this.rebate = rebate;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSpreadType() {
        return spreadType;
    }

    public void setSpreadType(int spreadType) {
        this.spreadType = spreadType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
