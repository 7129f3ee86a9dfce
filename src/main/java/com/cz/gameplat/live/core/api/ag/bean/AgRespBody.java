package com.cz.gameplat.live.core.api.ag.bean;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * AG接口返回 <result info="" msg=""/>: info is 0 for success, the balance, or an error key.
 */
@XmlRootElement(name = "result")
public class AgRespBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private String info;
    private String msg;

    @XmlAttribute
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @XmlAttribute
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
