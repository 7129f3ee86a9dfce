/*
 * Maps one row of the menu table onto a bean whose getters carry the column mappings. An entry is
 * known both by its numeric id, which is the key, and by its code string. cate, showed and sort
 * are nullable Integer values. filter is one string that readers must split themselves.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 后台菜单. cate 1 is a menu node, any other cate a page element; filter holds ";"-separated URLs.
 */
@Table(name = "menu")
public class Menu implements Serializable {
    private static final long serialVersionUID = -6204526473281102385L;

    private Integer id;
    /**
     * code is the string that the permission lists in Role.menuPermission and
     * RoleAuth.menuPermission refer to, so renaming a code breaks its link from those lists.
     */
    private String code;
    private String text;
    private String sref;
    private String topSref;
    private String icon;
    private String superCode;
    private Integer cate;
    private Integer showed;
    /**
     * sort is a nullable Integer, so code that orders entries by it must decide where nulls go.
     */
    private Integer sort;
    private String remark;
    /**
     * Several URLs share this one column as a single delimited string rather than a collection, so
     * adding a URL means rewriting the whole value.
     */
    private String filter;

    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "text")
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Column(name = "sref")
    public String getSref() {
        return sref;
    }

    public void setSref(String sref) {
        this.sref = sref;
    }

    @Column(name = "top_sref")
    public String getTopSref() {
        return topSref;
    }

    public void setTopSref(String topSref) {
        this.topSref = topSref;
    }

    @Column(name = "icon")
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Column(name = "super_code")
    public String getSuperCode() {
        return superCode;
    }

    public void setSuperCode(String superCode) {
        this.superCode = superCode;
    }

    @Column(name = "cate")
    public Integer getCate() {
        return cate;
    }

    public void setCate(Integer cate) {
        this.cate = cate;
    }

    @Column(name = "showed")
    public Integer getShowed() {
        return showed;
    }

    public void setShowed(Integer showed) {
        this.showed = showed;
    }

    @Column(name = "sort")
    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    @Column(name = "remark")
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Column(name = "filter")
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
