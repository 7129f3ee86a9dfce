/*
 * Holds one user_bank row as a Serializable bean keyed by user_id rather than a separate id, with
 * bank name, card number, sub address and add/update timestamps mapped through @Column on the
 * getters.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户银行卡, one card per user
 */
@Table(name = "user_bank")
public class UserBank implements Serializable {

	private static final long serialVersionUID = 2789010728673L;

	private Long userId;
	private String bankName;
	private String cardNo;
	private String subAddress;
	private Date addTime;
	private Date updateTime;

	@Id
	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(name = "bank_name")
	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	/**
	 * cardNo is a String, which keeps any leading zeros a numeric type would drop.
	 */
	@Column(name = "card_no")
	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	@Column(name = "sub_address")
	public String getSubAddress() {
		return subAddress;
	}

	public void setSubAddress(String subAddress) {
		this.subAddress = subAddress;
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
}
