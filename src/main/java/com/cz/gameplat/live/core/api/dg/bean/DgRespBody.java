/*
 * Receives a DG reply as a status code, a generic record list, and an optional token and member,
 * each read back through a plain getter.
 */
package com.cz.gameplat.live.core.api.dg.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DG接口返回; codeId "0" is success.
 */
public class DgRespBody<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Text, so test for success with "0".equals(codeId), which also handles a null code without
     * throwing.
     */
    private String codeId;
    /**
     * Declared as ArrayList rather than List, unlike DgReqBody, so only an ArrayList can be passed
     * to setList.
     */
    private ArrayList<T> list;
    private String token;
    private DgMember member;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DgMember getMember() {
        return member;
    }

    public void setMember(DgMember member) {
        this.member = member;
    }
}
