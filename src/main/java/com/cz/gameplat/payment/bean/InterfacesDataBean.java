/*
 * Serializable holder pairing a list of TpInterface records with a list of TpPayType records, so
 * both can be passed around together. The setters keep the lists they are given rather than
 * copying them.
 */
package com.cz.gameplat.payment.bean;

import com.cz.gameplat.payment.entity.TpInterface;
import com.cz.gameplat.payment.entity.TpPayType;

import java.io.Serializable;
import java.util.List;

/**
 * 渠道接口及类型数据对象
 */
public class InterfacesDataBean implements Serializable {

    private static final long serialVersionUID = -3297783135609504564L;

    private List<TpInterface> tpInterfaces;

    private List<TpPayType> tpPayTypes;


    public List<TpInterface> getTpInterfaces() {
        return tpInterfaces;
    }

    public void setTpInterfaces(List<TpInterface> tpInterfaces) {
        this.tpInterfaces = tpInterfaces;
    }

    public List<TpPayType> getTpPayTypes() {
        return tpPayTypes;
    }

    public void setTpPayTypes(List<TpPayType> tpPayTypes) {
        this.tpPayTypes = tpPayTypes;
    }
}
