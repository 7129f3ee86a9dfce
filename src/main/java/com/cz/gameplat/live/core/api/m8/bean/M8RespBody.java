/*
 * Maps an M8 XML reply through JAXB. With no access annotation, each public getter and setter pair
 * binds to a child element named after its property, so errcode, errtext and result are read as
 * text.
 */
package com.cz.gameplat.live.core.api.m8.bean;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * M8接口返回 <response><errcode/><errtext/><result/></response>; errcode "0" is success.
 */
@XmlRootElement(name = "response")
public class M8RespBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errcode;
    private String errtext;
    private String result;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrtext() {
        return errtext;
    }

    public void setErrtext(String errtext) {
        this.errtext = errtext;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
