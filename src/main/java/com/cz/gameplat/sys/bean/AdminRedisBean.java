/*
 * Holds a serializable snapshot of one administrator's permissions: the id, the role object, a
 * menu tree and two string lists; the accessors store and return the given references unchanged.
 */
package com.cz.gameplat.sys.bean;

import java.io.Serializable;
import java.util.List;

import com.cz.gameplat.sys.entity.Role;

/**
 * 管理员权限: role, menu tree, URL filters and page elements.
 */
public class AdminRedisBean implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible edits to this class.
     */
    private static final long serialVersionUID = 2622640262498436624L;

    private Long adminId;
    private Role role;
    /**
     * Holds only the top-level menus; deeper levels hang off each node's submenu list.
     */
    private List<MenuTree> menuList;
    private List<String> filterList;
    private List<String> elementList;

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public List<MenuTree> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuTree> menuList) {
        this.menuList = menuList;
    }

    public List<String> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<String> filterList) {
        this.filterList = filterList;
    }

    public List<String> getElementList() {
        return elementList;
    }

    public void setElementList(List<String> elementList) {
        this.elementList = elementList;
    }
}
