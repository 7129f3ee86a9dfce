/*
 * Maps one row of the admin table, shared by administrators and sub-accounts, with the column
 * mapping on each getter. It only stores values: no validation, hashing or defaults happen here,
 * and every field starts null.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 后台管理员 (type ADMIN) and sub-account (type ZZH).
 */
@Table(name = "admin")
public class Admin implements Serializable {
    private static final long serialVersionUID = 3504190390735227433L;

    private Long id;
    private String account;
    /**
     * Holds whatever string the caller sets; any hashing or comparison has to happen before the
     * value reaches this object.
     */
    private String password;
    private String nickname;
    private String phone;
    private String email;
    /**
     * Only the role id is kept here; AdminRedisBean carries the resolved Role object instead.
     */
    private Integer roleId;
    /**
     * An Integer, matching AdminReq.state, so search filters compare without conversion.
     */
    private Integer state;
    /**
     * A free string; the ADMIN and ZZH values named in the class comment are not enforced by this
     * class.
     */
    private String type;
    /**
     * userLevel is a String column, unlike the numeric roleId and state.
     */
    private String userLevel;
    /**
     * limited is a nullable Integer, so callers must handle null before unboxing.
     */
    private Integer limited;
    /**
     * addTime and updateTime are not stamped automatically; whoever saves the row sets them.
     */
    private Date addTime;
    private Date updateTime;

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

    @Column(name = "password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Column(name = "nickname")
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Column(name = "phone")
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Column(name = "email")
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Column(name = "role_id")
    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    @Column(name = "state")
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    @Column(name = "type")
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Column(name = "user_level")
    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    @Column(name = "limited")
    public Integer getLimited() {
        return limited;
    }

    public void setLimited(Integer limited) {
        this.limited = limited;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
