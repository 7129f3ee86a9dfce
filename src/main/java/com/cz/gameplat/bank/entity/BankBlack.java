/*
 * A mapped row of the bank card blacklist, with the javax.persistence annotations on the getters.
 * It defines no equals or hashCode, so two instances with the same cardNo are still distinct
 * objects.
 */
package com.cz.gameplat.bank.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 银行卡黑名单
 */
@Table(name = "bank_black")
public class BankBlack implements Serializable {
    /**
     * Fixes the version of the serialized form. Java deserialization keeps accepting stored
     * instances while this value is unchanged, even after compatible edits to the class.
     */
    private static final long serialVersionUID = -1604519858393706612L;

    /**
     * A Long, unlike the Integer ids of the activity entities.
     */
    private Long id;
    /**
     * Kept as a String, so leading zeros and digit counts beyond the range of long survive.
     */
    private String cardNo;
    private Date addTime;
    private Date updateTime;
    private String operatorAccount;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "card_no")
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Column(name = "operator_account")
    public String getOperatorAccount() {
        return operatorAccount;
    }

    public void setOperatorAccount(String operatorAccount) {
        this.operatorAccount = operatorAccount;
    }
}
