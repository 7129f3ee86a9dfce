/*
 * Maps one row of auth_ip, an allowed address with a remark and creation time, using getter-level
 * column annotations.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 后台IP白名单
 */
@Table(name = "auth_ip")
public class AuthIp implements Serializable {
    private static final long serialVersionUID = 1946431617245218431L;

    private Long id;
    /**
     * Stored as a plain string; its format, and whether it may hold a range or pattern, is not
     * checked here.
     */
    private String allowIp;
    private Date addTime;
    /**
     * remark is free text with no length check in this class.
     */
    private String remark;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "allow_ip")
    public String getAllowIp() {
        return allowIp;
    }

    public void setAllowIp(String allowIp) {
        this.allowIp = allowIp;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "remark")
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
