/*
 * Maps one row of account_ip_black, with the mapping annotations on the getters; account and ip
 * are separate properties, and either may be null here.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 账号/IP黑名单
 */
@Table(name = "account_ip_black")
public class AccountIpBlack implements Serializable {
    private static final long serialVersionUID = -3154870066702215563L;

    /**
     * The id is a Long wrapper, so a new object has a null id until one is assigned.
     */
    private Long id;
    private String account;
    private String ip;
    private Date addTime;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Column(name = "ip")
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * addTime is whatever the caller sets; the class does not stamp it.
     */
    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
