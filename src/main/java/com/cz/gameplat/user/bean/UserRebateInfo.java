/*
 * Carries a user's id, account, rebate and superPath, either set one by one or copied from a
 * UserInfo in a single step.
 */
package com.cz.gameplat.user.bean;

import com.cz.gameplat.user.entity.UserInfo;

import java.io.Serializable;

/**
 * The rebate of one user and the agent path it sits under.
 */
public class UserRebateInfo implements Serializable {

	private static final long serialVersionUID = 3166090745261793577L;

	private Long userId;
	private String account;
	private Double rebate;
	private String superPath;

	/**
	 * Leaves every field null until it is set.
	 */
	public UserRebateInfo() {
	}

	/**
	 * Copies the four values at construction time, so later changes to userInfo are not reflected
	 * here. A null userInfo throws NullPointerException on the first getter call.
	 */
	public UserRebateInfo(UserInfo userInfo) {
		this.userId = userInfo.getUserId();
		this.account = userInfo.getAccount();
		this.rebate = userInfo.getRebate();
		this.superPath = userInfo.getSuperPath();
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Double getRebate() {
		return rebate;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	public String getSuperPath() {
		return superPath;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}
}
