/*
 * Holds one row of the valid_withdraw table as a mutable bean with no logic of its own. The
 * mapping annotations sit on the getters, so each getter's @Column names the column its field is
 * read from and written to, and getId carries the @Id. Every field is a boxed type, so an unset
 * value is null rather than zero, and code that adds the amounts must allow for that.
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 提款稽核 (打码量), one row per recharge. See ValidWithdrawVO for the meaning of the amounts.
 */
@Table(name = "valid_withdraw")
public class ValidWithdraw implements Serializable {

	/**
	 * Set explicitly, so serialization compatibility is decided by this number rather than by a
	 * hash of the class's members. If fields are added while it stays the same, older serialized
	 * forms still load, with the new fields left null.
	 */
	private static final long serialVersionUID = 19090282016557L;

	private Long id;
	private Long userId;
	private String userAccount;
	private Integer type;
	private Integer status;
	private Long rechId;
	private Double rechMoney;
	private Double discountMoney;
	private Double discountDml;
	private Double mormDml;
	private Double cpDml;
	private Double sportsDml;
	private Double videoDml;
	private Double luckyDml;
	private String remark;
	private Date addTime;
	private Date updateTime;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Both the id and the account are kept on the row, so the account can be read without a join.
	 * The two setters are independent, so changing one never updates the other.
	 */
	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(name = "user_account")
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	@Column(name = "type")
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "rech_id")
	public Long getRechId() {
		return rechId;
	}

	public void setRechId(Long rechId) {
		this.rechId = rechId;
	}

	@Column(name = "rech_money")
	public Double getRechMoney() {
		return rechMoney;
	}

	public void setRechMoney(Double rechMoney) {
		this.rechMoney = rechMoney;
	}

	@Column(name = "discount_money")
	public Double getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(Double discountMoney) {
		this.discountMoney = discountMoney;
	}

	@Column(name = "discount_dml")
	public Double getDiscountDml() {
		return discountDml;
	}

	public void setDiscountDml(Double discountDml) {
		this.discountDml = discountDml;
	}

	@Column(name = "morm_dml")
	public Double getMormDml() {
		return mormDml;
	}

	public void setMormDml(Double mormDml) {
		this.mormDml = mormDml;
	}

	@Column(name = "cp_dml")
	public Double getCpDml() {
		return cpDml;
	}

	public void setCpDml(Double cpDml) {
		this.cpDml = cpDml;
	}

	@Column(name = "sports_dml")
	public Double getSportsDml() {
		return sportsDml;
	}

	public void setSportsDml(Double sportsDml) {
		this.sportsDml = sportsDml;
	}

	@Column(name = "video_dml")
	public Double getVideoDml() {
		return videoDml;
	}

	public void setVideoDml(Double videoDml) {
		this.videoDml = videoDml;
	}

	@Column(name = "lucky_dml")
	public Double getLuckyDml() {
		return luckyDml;
	}

	public void setLuckyDml(Double luckyDml) {
		this.luckyDml = luckyDml;
	}

	@Column(name = "remark")
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Neither time is filled in here; whoever builds or changes the row sets addTime and
	 * updateTime.
	 */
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
