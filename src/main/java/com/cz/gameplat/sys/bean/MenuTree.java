package com.cz.gameplat.sys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A Menu with its child menus; the properties are copied from Menu by name.
 */
public class MenuTree implements Serializable {
    private static final long serialVersionUID = -269618335870045370L;

    private Integer id;
    private String code;
    private String text;
    private String sref;
    private String topSref;
    private String icon;
    private String superCode;
    private Integer cate;
    private Integer showed;
    private Integer sort;
    private String remark;
    private String filter;
    private List<MenuTree> submenu;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSref() {
        return sref;
    }

    public void setSref(String sref) {
        this.sref = sref;
    }

    public String getTopSref() {
        return topSref;
    }

    public void setTopSref(String topSref) {
        this.topSref = topSref;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSuperCode() {
        return superCode;
    }

    public void setSuperCode(String superCode) {
        this.superCode = superCode;
    }

    public Integer getCate() {
        return cate;
    }

    public void setCate(Integer cate) {
        this.cate = cate;
    }

    public Integer getShowed() {
        return showed;
    }

    public void setShowed(Integer showed) {
        this.showed = showed;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public List<MenuTree> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuTree> submenu) {
        this.submenu = submenu;
    }
}
