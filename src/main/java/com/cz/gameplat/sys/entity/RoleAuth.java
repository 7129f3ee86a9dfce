/*
 * Maps a permission group onto the role_auth table, keyed by authId. It holds a display name, a
 * creation time and a permission string. That string takes the same ";"-separated menu-code form
 * as Role.menuPermission, but unlike Role this class has no code field.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 权限组: a named set of ";"-separated menu codes.
 */
@Table(name = "role_auth")
public class RoleAuth implements Serializable {
    private static final long serialVersionUID = -1717480160367442047L;

    private Integer authId;
    private String authName;
    /**
     * The whole list is stored as one string, so adding or removing a menu rewrites the entire
     * value.
     */
    private String menuPermission;
    private Date addTime;

    @Id
    @Column(name = "auth_id")
    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    @Column(name = "auth_name")
    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    @Column(name = "menu_permission")
    public String getMenuPermission() {
        return menuPermission;
    }

    public void setMenuPermission(String menuPermission) {
        this.menuPermission = menuPermission;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
