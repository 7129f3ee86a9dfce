/*
 * Serializable data carrier for a user's id alongside a superior's id, account and path, a dlLevel
 * number and four further account names. It has no logic beyond getters and setters: no validation
 * and no derived values. Every field is a wrapper type that stays null until set.
 */
package com.cz.gameplat.user.bean;

import java.io.Serializable;

public class TransferDlBean implements Serializable{
	
	private static final long serialVersionUID = 5504353291215121434L;
	
	private Long userId;
	
	private Long superId;
	
	private String superAccount;
	
	private Integer dlLevel;
	
	private String superPath;
	
	private String dgdAccount;
	
	private String gdAccount;
	
	private String zdlAccount;
	
	private String dlAccount;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getSuperId() {
		return superId;
	}

	public void setSuperId(Long superId) {
		this.superId = superId;
	}

	public String getSuperAccount() {
		return superAccount;
	}

	public void setSuperAccount(String superAccount) {
		this.superAccount = superAccount;
	}

	public Integer getDlLevel() {
		return dlLevel;
	}

	public void setDlLevel(Integer dlLevel) {
		this.dlLevel = dlLevel;
	}

	/**
	 * superPath is stored as given. Nothing here parses it or checks it against superId or
	 * superAccount, so keeping them consistent is up to the caller.
	 */
	public String getSuperPath() {
		return superPath;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}

	public String getDgdAccount() {
		return dgdAccount;
	}

	public void setDgdAccount(String dgdAccount) {
		this.dgdAccount = dgdAccount;
	}

	public String getGdAccount() {
		return gdAccount;
	}

	public void setGdAccount(String gdAccount) {
		this.gdAccount = gdAccount;
	}

	public String getZdlAccount() {
		return zdlAccount;
	}

	public void setZdlAccount(String zdlAccount) {
		this.zdlAccount = zdlAccount;
	}

	public String getDlAccount() {
		return dlAccount;
	}

	public void setDlAccount(String dlAccount) {
		this.dlAccount = dlAccount;
	}

}
