package com.cz.gameplat.sys.bean;

import com.cz.gameplat.sys.entity.Menu;

import java.util.List;

/**
 * A Menu with its child menus; the properties are copied from Menu by name.
 */
public class MenuTree extends Menu {
    private static final long serialVersionUID = -269618335870045370L;

    private List<MenuTree> submenu;

    public List<MenuTree> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuTree> submenu) {
        this.submenu = submenu;
    }
}
