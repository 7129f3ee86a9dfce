/*
 * Holds the profile values a user submits at registration, all as Strings. It carries the
 * class-level @CheckRegister annotation, which applies to the object as a whole rather than to any
 * single field. birthday is kept as text, so no date parsing happens here.
 */
package com.cz.gameplat.user.bean;

import com.cz.gameplat.valid.CheckRegister;

import java.io.Serializable;

/**
 * 注册信息, checked against the registration settings by CheckRegisterValidator.
 */
@CheckRegister
public class RegUserInfo implements Serializable {

	/**
	 * Fixed explicitly so serialized instances remain compatible for as long as this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 7746274066305L;

	private String fullName;
	private String fundPwd;
	private String email;
	private String phone;
	private String qq;
	private String birthday;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getFundPwd() {
		return fundPwd;
	}

	public void setFundPwd(String fundPwd) {
		this.fundPwd = fundPwd;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
