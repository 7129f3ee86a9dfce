package com.cz.gameplat.user.entity;

import javax.persistence.Table;

/**
 * 提款申请 (pending orders). Same columns as the history table the handled orders move to; uwMemo is
 * no column, it carries cash_reason when the admin list selects it under that alias.
 */
@Table(name = "user_withdraw")
public class UserWithdraw extends UserWithdrawHistory {

	private static final long serialVersionUID = -2093874771904211723L;

	private String uwMemo;

	public String getUwMemo() {
		return uwMemo;
	}

	public void setUwMemo(String uwMemo) {
		this.uwMemo = uwMemo;
	}
}
