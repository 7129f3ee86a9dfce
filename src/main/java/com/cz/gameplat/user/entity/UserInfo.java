/*
 * Maps one user_info row, keyed by user_id, onto a Serializable bean covering login fields,
 * contact details, limits and flags, the upline (super*) columns and registration data. Mapping
 * comes from @Column on the getters, and every field is a boxed type or String, so every property
 * can be null.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户信息
 * userAmount is no column: queries that count users per level fill it.
 */
@Table(name = "user_info")
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 942225783076L;

	private Long userId;
	/**
	 * account is a String column separate from the numeric userId key; the class enforces no
	 * uniqueness on it.
	 */
	private String account;
	/**
	 * password is mapped to the password column as a plain String; this class neither encodes nor
	 * checks it.
	 */
	private String password;
	/**
	 * nickname and fullName are distinct columns, each set on its own.
	 */
	private String nickname;
	private String fullName;
	/**
	 * The contact fields from qq through address are all nullable Strings with no format checks
	 * here.
	 */
	private String qq;
	private String phone;
	private String email;
	private String weixin;
	private String address;
	/**
	 * birthday is kept as a String, not a Date, so its text format is whatever the writer uses.
	 */
	private String birthday;
	/**
	 * state is an Integer while type is a String, so comparing type with an Integer via equals is
	 * always false, as the types differ.
	 */
	private Integer state;
	private String type;
	/**
	 * isDl is the only Boolean flag; isDayWage, limitBet, limitRech, limited, receive and
	 * perfectInfo are Integer columns holding numbers rather than true/false.
	 */
	private Boolean isDl;
	private Integer isDayWage;
	private Double rebate;
	private Integer limitBet;
	private Integer limitRech;
	private Integer limited;
	/**
	 * hyLevel is a String column, so level values are compared as text.
	 */
	private String hyLevel;
	private Integer receive;
	private String fk;
	private Integer perfectInfo;
	private String userColor;
	private String userMemo;
	/**
	 * superId, superName and superPath describe the upline in three columns; nothing here keeps
	 * them consistent with each other or with the upline's own row, so moving a user under a new
	 * upline sets all three.
	 */
	private Long superId;
	private String superName;
	private String superPath;
	/**
	 * dlLevel is a stored Integer, not derived from superPath by this class.
	 */
	private Integer dlLevel;
	/**
	 * tableIndex is a mapped Integer column, like UserBill's, null until set.
	 */
	private Integer tableIndex;
	private String intrCode;
	/**
	 * regIp, regWay and wxUnionid record registration details as given; regWay is an Integer, the
	 * others Strings.
	 */
	private String regIp;
	private Integer regWay;
	private String wxUnionid;
	private Date addTime;
	/**
	 * updateTime, like addTime, changes only through its setter; no other setter touches it.
	 */
	private Date updateTime;
	private Integer userAmount;

	@Id
	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Column(name = "password")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Column(name = "nickname")
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Column(name = "full_name")
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Column(name = "qq")
	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	@Column(name = "phone")
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Column(name = "email")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "weixin")
	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	@Column(name = "address")
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Column(name = "birthday")
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Column(name = "state")
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	@Column(name = "type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "is_dl")
	public Boolean getIsDl() {
		return isDl;
	}

	public void setIsDl(Boolean isDl) {
		this.isDl = isDl;
	}

	@Column(name = "is_day_wage")
	public Integer getIsDayWage() {
		return isDayWage;
	}

	public void setIsDayWage(Integer isDayWage) {
		this.isDayWage = isDayWage;
	}

	@Column(name = "rebate")
	public Double getRebate() {
		return rebate;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	@Column(name = "limit_bet")
	public Integer getLimitBet() {
		return limitBet;
	}

	public void setLimitBet(Integer limitBet) {
		this.limitBet = limitBet;
	}

	@Column(name = "limit_rech")
	public Integer getLimitRech() {
		return limitRech;
	}

	public void setLimitRech(Integer limitRech) {
		this.limitRech = limitRech;
	}

	@Column(name = "limited")
	public Integer getLimited() {
		return limited;
	}

	public void setLimited(Integer limited) {
		this.limited = limited;
	}

	@Column(name = "hy_level")
	public String getHyLevel() {
		return hyLevel;
	}

	public void setHyLevel(String hyLevel) {
		this.hyLevel = hyLevel;
	}

	@Column(name = "receive")
	public Integer getReceive() {
		return receive;
	}

	public void setReceive(Integer receive) {
		this.receive = receive;
	}

	@Column(name = "fk")
	public String getFk() {
		return fk;
	}

	public void setFk(String fk) {
		this.fk = fk;
	}

	@Column(name = "perfect_info")
	public Integer getPerfectInfo() {
		return perfectInfo;
	}

	public void setPerfectInfo(Integer perfectInfo) {
		this.perfectInfo = perfectInfo;
	}

	@Column(name = "user_color")
	public String getUserColor() {
		return userColor;
	}

	public void setUserColor(String userColor) {
		this.userColor = userColor;
	}

	@Column(name = "user_memo")
	public String getUserMemo() {
		return userMemo;
	}

	public void setUserMemo(String userMemo) {
		this.userMemo = userMemo;
	}

	@Column(name = "super_id")
	public Long getSuperId() {
		return superId;
	}

	public void setSuperId(Long superId) {
		this.superId = superId;
	}

	@Column(name = "super_name")
	public String getSuperName() {
		return superName;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}

	@Column(name = "super_path")
	public String getSuperPath() {
		return superPath;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}

	@Column(name = "dl_level")
	public Integer getDlLevel() {
		return dlLevel;
	}

	public void setDlLevel(Integer dlLevel) {
		this.dlLevel = dlLevel;
	}

	@Column(name = "table_index")
	public Integer getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(Integer tableIndex) {
		this.tableIndex = tableIndex;
	}

	@Column(name = "intr_code")
	public String getIntrCode() {
		return intrCode;
	}

	public void setIntrCode(String intrCode) {
		this.intrCode = intrCode;
	}

	@Column(name = "reg_ip")
	public String getRegIp() {
		return regIp;
	}

	public void setRegIp(String regIp) {
		this.regIp = regIp;
	}

	@Column(name = "reg_way")
	public Integer getRegWay() {
		return regWay;
	}

	public void setRegWay(Integer regWay) {
		this.regWay = regWay;
	}

	@Column(name = "wx_unionid")
	public String getWxUnionid() {
		return wxUnionid;
	}

	public void setWxUnionid(String wxUnionid) {
		this.wxUnionid = wxUnionid;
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

	public Integer getUserAmount() {
		return userAmount;
	}

	public void setUserAmount(Integer userAmount) {
		this.userAmount = userAmount;
	}
}
