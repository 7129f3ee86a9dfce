/*
 * Serializable row of the member IP report: user id, IP address, account, full name, an amount and
 * an online flag, with getters returning what setters stored.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;

/**
 * 会员IP报表的一行
 */
public class ReportIpVO implements Serializable {

    private Long userId;
    private String ipAddress;
    private String userAccount;
    private String fullName;
    /**
     * money is a boxed Double, so a user without an amount yields null rather than 0.
     */
    private Double money;
    /**是否在线*/
    private Boolean isLogin;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    /**
     * isLogin is a Boolean, so online status has three states: true, false, and null when unset.
     * Unboxing the null state throws.
     */
    public Boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
    }
}
