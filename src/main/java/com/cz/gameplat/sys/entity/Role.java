/*
 * Maps a backend role onto the role table, keyed by roleId rather than id. It holds a name, a
 * code, one menu permission string and an add time. All menu access lives in that single string,
 * so granting a menu means editing the string rather than a join table.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色. menuPermission holds ";"-separated menu codes, or "*" for every shown menu.
 */
@Table(name = "role")
public class Role implements Serializable {
    private static final long serialVersionUID = 8149235791730213846L;

    private Integer roleId;
    private String roleName;
    private String roleCode;
    private String menuPermission;
    private Date addTime;

    @Id
    @Column(name = "role_id")
    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    @Column(name = "role_name")
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Column(name = "role_code")
    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    /**
     * Bean introspection reads both getmenuPermission and setMenuPermission as the property
     * menuPermission, so together they still form one readable and writable property.
     */
    @Column(name = "menu_permission")
    public String getmenuPermission() {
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
