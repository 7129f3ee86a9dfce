/*
 * Groups the fields of one DG request in a single object whose type parameter T sets the element
 * type of list, so the same class can carry different kinds of list payload. Every property is
 * optional and stays null until set.
 */
package com.cz.gameplat.live.core.api.dg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * DG接口请求 {token, lang, member, device, data, list}.
 */
public class DgReqBody<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    private String lang;
    private DgMember member;
    private Integer device;
    private String data;
    /**
     * The setter keeps the caller's list itself, so adding to that list after setList also changes
     * this request.
     */
    private List<T> list;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public DgMember getMember() {
        return member;
    }

    public void setMember(DgMember member) {
        this.member = member;
    }

    public Integer getDevice() {
        return device;
    }

    public void setDevice(Integer device) {
        this.device = device;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
