/*
 * Carries a host string and an M8LoginParam as a serializable bean whose XML root element is named
 * login; both setters store values without checks.
 */
package com.cz.gameplat.live.core.api.m8.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "login")
public class M8Login implements Serializable {
    private static final long serialVersionUID = 1603698710750880574L;

    private String host;

    private M8LoginParam param;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public M8LoginParam getParam() {
        return param;
    }

    public void setParam(M8LoginParam param) {
        this.param = param;
    }
}
