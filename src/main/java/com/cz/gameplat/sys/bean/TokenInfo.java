/*
 * Holds the serializable session record of one logged-in user: who they are, when and from where
 * they logged in, the token itself and client details. It only holds values; nothing here reads or
 * writes Redis.
 */
package com.cz.gameplat.sys.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 登录信息, kept in Redis under tokenInfo_* and online_*.
 */
public class TokenInfo implements Serializable {
    private static final long serialVersionUID = -6785469823540719620L;

    /**
     * uid is a Long wrapper and may be null until set.
     */
    private Long uid;
    private Date loginDate;
    /**
     * A primitive int, so an unset value reads as 0 rather than null; its unit is fixed by whoever
     * sets it.
     */
    private int expiresIn;
    private String token;
    private String loginIp;
    private String account;
    private String name;
    private String type;
    private String deviceType;
    /**
     * colour is stored as given, with no format check.
     */
    private String colour;
    /**
     * lastDate is set independently of loginDate; nothing here keeps it at or after the login
     * time.
     */
    private Date lastDate;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }
}
