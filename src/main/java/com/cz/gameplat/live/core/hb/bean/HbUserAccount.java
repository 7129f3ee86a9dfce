/*
 * Groups the four values of an HB player account: username, password, user agent and player host
 * address. It only stores and returns them, with no validation, defaults or table mapping, and is
 * Serializable.
 */
package com.cz.gameplat.live.core.hb.bean;

import java.io.Serializable;

/**
 * HB玩家账号
 */
public class HbUserAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private String userAgent;
    private String playerHostAddress;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getPlayerHostAddress() {
        return playerHostAddress;
    }

    public void setPlayerHostAddress(String playerHostAddress) {
        this.playerHostAddress = playerHostAddress;
    }
}
