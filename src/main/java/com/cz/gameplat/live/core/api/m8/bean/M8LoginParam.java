/*
 * Groups five String parameters of an M8 login. Each getter returns what its setter stored, with
 * no defaults, so any parameter that was never set stays null.
 */
package com.cz.gameplat.live.core.api.m8.bean;

import java.io.Serializable;

/**
 * M8登录参数 inside <login><param>.
 */
public class M8LoginParam implements Serializable {
    /**
     * Kept at 1, so Java serialization does not reject older data of this class after a field is
     * added or dropped.
     */
    private static final long serialVersionUID = 1L;

    private String us;
    private String k;
    private String lang;
    private String accType;
    private String r;

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }
}
