/*
 * Binds the same root element name as M8RespBody but reads result as a list, so the class handed
 * to the unmarshaller decides how <result> is read.
 */
package com.cz.gameplat.live.core.api.m8.bean;

import java.io.Serializable;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * M8注单返回: the tickets inside <result>.
 */
@XmlRootElement(name = "response")
public class M8RespBody2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errcode;
    private String errtext;
    private List<M8BetRecordRep> result;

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

    /**
     * Together the wrapper and element names map <result><ticket/>…</result> to one M8BetRecordRep
     * per ticket, in document order; renaming either one stops the tickets from binding.
     */
    @XmlElementWrapper(name="result")
    @XmlElement(name="ticket")
    public List<M8BetRecordRep> getResult() {
        return result;
    }

    public void setResult(List<M8BetRecordRep> result) {
        this.result = result;
    }
}
