/*
 * Holds five Strings that describe a client and is Serializable, so it can travel inside
 * serialized objects. It stores the values as given and parses nothing, so browserMemo and macOs
 * hold whatever the code that builds it puts there.
 */
package com.cz.gameplat.user.bean;

import java.io.Serializable;

/**
 * The client a request came from: its IP, the site it used and what its user agent tells.
 */
public class UserEquipmentVO implements Serializable {

	private static final long serialVersionUID = 3593987381292L;

	private String ipAddress;
	/**
	 * The getter getBaseURL gives the bean property the name baseURL, keeping the capitalised URL.
	 */
	private String baseURL;
	private String browserMemo;
	private String macOs;
	private String userAgent;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getBrowserMemo() {
		return browserMemo;
	}

	public void setBrowserMemo(String browserMemo) {
		this.browserMemo = browserMemo;
	}

	public String getMacOs() {
		return macOs;
	}

	public void setMacOs(String macOs) {
		this.macOs = macOs;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}
