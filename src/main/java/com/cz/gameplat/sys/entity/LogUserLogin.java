/*
 * Maps one login-log record onto the log_user_login table, with the column mappings declared on
 * the getters. The mapped properties cover the user, login source, account, IP, IP info, time,
 * user agent and address. It also carries one Boolean that has no @Column, so the same class
 * serves both as a stored row and as a search filter. No value is checked or defaulted here.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 登录日志. accountFuzzy is a query flag only, not a column.
 */
@Table(name = "log_user_login")
public class LogUserLogin implements Serializable {
    private static final long serialVersionUID = -4513371064419985536L;

    private Long id;
    private Long userId;
    private String userName;
    private String type;
    private String loginSource;
    private String account;
    private String loginIp;
    private String ipInfo;
    private Date loginTime;
    private String userAgent;
    private String loginAddress;
    /**
     * accountFuzzy is a Boolean wrapper, so it has three states: null, true and false. Code that
     * tests it must handle null before unboxing.
     */
    private Boolean accountFuzzy;

    /**
     * id is the key, and no generation strategy is declared in this class.
     */
    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "user_id")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Column(name = "user_name")
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Column(name = "type")
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Column(name = "login_source")
    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Column(name = "login_ip")
    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    @Column(name = "ip_info")
    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    @Column(name = "login_time")
    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    @Column(name = "user_agent")
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Column(name = "login_address")
    public String getLoginAddress() {
        return loginAddress;
    }

    public void setLoginAddress(String loginAddress) {
        this.loginAddress = loginAddress;
    }

    public Boolean getAccountFuzzy() {
        return accountFuzzy;
    }

    public void setAccountFuzzy(Boolean accountFuzzy) {
        this.accountFuzzy = accountFuzzy;
    }
}
