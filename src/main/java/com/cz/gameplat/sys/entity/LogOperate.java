/*
 * Holds one admin operation-log record mapped onto the log_operate table. The JPA annotations sit
 * on the getters rather than the fields, so each getter's @Column names the column that its
 * property reads and writes. Every property is a nullable wrapper or reference, and nothing here
 * checks or defaults a value, so the code that fills an instance decides what gets stored.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 后台操作日志
 */
@Table(name = "log_operate")
public class LogOperate implements Serializable {
    private static final long serialVersionUID = 5190453270451187402L;

    private Long id;
    private Long userId;
    private String userName;
    private String type;
    private String content;
    private String ip;
    private String remark;
    /**
     * addTime is a mutable Date held by reference, and the getter and setter pass the same object
     * through, so a caller that changes it changes this record.
     */
    private Date addTime;

    /**
     * The id property is the primary key, and no generation strategy is declared in this class.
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

    @Column(name = "content")
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Column(name = "ip")
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Column(name = "remark")
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
