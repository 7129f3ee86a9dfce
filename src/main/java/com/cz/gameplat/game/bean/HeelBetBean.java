/*
 * Names one bet to follow by the followed user, the bill order number and the play code; it is
 * plain serializable data, so any field may be null and nothing is checked.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;

/**
 * 跟投: 要跟的注单
 */
public class HeelBetBean implements Serializable {

	private static final long serialVersionUID = 3724509979288125223L;

	private Long userId; // 被跟投的用户
	private String orderNo; // 账变单号(user_bet.bill_order_no)
	private String playCode; // 玩法代码

	public Long getUserId() {
		return userId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPlayCode() {
		return playCode;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPlayCode(String playCode) {
		this.playCode = playCode;
	}

}
