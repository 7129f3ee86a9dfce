/*
 * Serializable pair of member-count increments, one direct and one total, keyed by an account
 * name. It has plain getters and setters with no checks.
 */
package com.cz.gameplat.user.bean;

import java.io.Serializable;

public class TransferDlMemberIncrementBean implements Serializable{
	
	private static final long serialVersionUID = 5504353291215121434L;
	
	private String account;
	
	/** 直接会员 */
	private Integer directMemberIncrement;
	/** 总会员  */
	private Integer totalMemberIncrement;
	
	public TransferDlMemberIncrementBean() {
		super();
	}
	
	/**
	 * Assigns the three values as given with no checks, so null counts, or a total smaller than
	 * the direct count, are accepted. The no-argument constructor leaves all three null for
	 * setters to fill.
	 */
	public TransferDlMemberIncrementBean(String account, Integer directMemberIncrement, Integer totalMemberIncrement) {
		super();
		this.account = account;
		this.directMemberIncrement = directMemberIncrement;
		this.totalMemberIncrement = totalMemberIncrement;
	}

	public String getAccount() {
		return account;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	
	public Integer getDirectMemberIncrement() {
		return directMemberIncrement;
	}
	
	public void setDirectMemberIncrement(Integer directMemberIncrement) {
		this.directMemberIncrement = directMemberIncrement;
	}
	
	public Integer getTotalMemberIncrement() {
		return totalMemberIncrement;
	}
	
	public void setTotalMemberIncrement(Integer totalMemberIncrement) {
		this.totalMemberIncrement = totalMemberIncrement;
	}

}
