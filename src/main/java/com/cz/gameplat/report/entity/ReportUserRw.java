/*
 * Maps one row of user_rw_report, which holds one user's recharge and withdrawal totals for one
 * statistics day. The amounts and counts inherited from ReportUserRwVO are exposed through
 * overriding getters that only return the parent's value, so column names can be attached to them
 * without redeclaring the fields. The fields declared here add the user's identity and super path,
 * four upline account names, and the first-recharge and first-withdraw types. They also hold
 * third-party withdrawal totals and the exception recharge and withdrawal amounts.
 */
package com.cz.gameplat.report.entity;

import com.cz.gameplat.report.bean.ReportUserRwVO;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户每日充值、提现报表(每个用户每天一行)。
 * 充提金额与次数沿用ReportUserRwVO的属性,这里只为其加上列名。
 */
@Table(name = "user_rw_report")
public class ReportUserRw extends ReportUserRwVO {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long userId;
	private String userAccount;
	private String superPath;
	private String statTime;
	private String dgdAccount;
	private String gdAccount;
	private String zdlAccount;
	private String dlAccount;
	private Integer firstRechType;
	private Integer firstWithdrawType;
	/**
	 * These boxed Double and Integer values stay null until they are set, so unboxing one for
	 * arithmetic without a null check throws NullPointerException.
	 */
	private Double thirdWithdrawMoney;
	private Integer thirdWithdrawCount;
	private Double exceptionRechargeAmount;
	private Double exceptionWithdrawAmount;
	private Date addTime;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}
	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}
	@Column(name = "user_account")
	public String getUserAccount() {
		return userAccount;
	}
	@Column(name = "super_path")
	public String getSuperPath() {
		return superPath;
	}
	@Column(name = "stat_time")
	public String getStatTime() {
		return statTime;
	}
	@Column(name = "dgd_account")
	public String getDgdAccount() {
		return dgdAccount;
	}
	@Column(name = "gd_account")
	public String getGdAccount() {
		return gdAccount;
	}
	@Column(name = "zdl_account")
	public String getZdlAccount() {
		return zdlAccount;
	}
	@Column(name = "dl_account")
	public String getDlAccount() {
		return dlAccount;
	}
	@Column(name = "first_rech_type")
	public Integer getFirstRechType() {
		return firstRechType;
	}
	@Column(name = "first_withdraw_type")
	public Integer getFirstWithdrawType() {
		return firstWithdrawType;
	}
	@Column(name = "third_withdraw_money")
	public Double getThirdWithdrawMoney() {
		return thirdWithdrawMoney;
	}
	@Column(name = "third_withdraw_count")
	public Integer getThirdWithdrawCount() {
		return thirdWithdrawCount;
	}
	@Column(name = "exception_recharge_amount")
	public Double getExceptionRechargeAmount() {
		return exceptionRechargeAmount;
	}
	@Column(name = "exception_withdraw_amount")
	public Double getExceptionWithdrawAmount() {
		return exceptionWithdrawAmount;
	}
	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}
	@Column(name = "withdraw_money")
	@Override
	public Double getWithdrawMoney() {
		return super.getWithdrawMoney();
	}
	@Column(name = "withdraw_count")
	@Override
	public Integer getWithdrawCount() {
		return super.getWithdrawCount();
	}
	@Column(name = "counter_fee")
	@Override
	public Double getCounterFee() {
		return super.getCounterFee();
	}
	@Column(name = "hand_withdraw_money")
	@Override
	public Double getHandWithdrawMoney() {
		return super.getHandWithdrawMoney();
	}
	@Column(name = "hand_withdraw_count")
	@Override
	public Integer getHandWithdrawCount() {
		return super.getHandWithdrawCount();
	}
	/**
	 * The first-withdraw amount pairs with the firstWithdrawType field declared in this class, and
	 * the first-recharge amount further down pairs with firstRechType.
	 */
	@Column(name = "first_withdraw_money")
	@Override
	public Double getFirstWithdrawMoney() {
		return super.getFirstWithdrawMoney();
	}
	@Column(name = "bank_money")
	@Override
	public Double getBankMoney() {
		return super.getBankMoney();
	}
	@Column(name = "bank_count")
	@Override
	public Integer getBankCount() {
		return super.getBankCount();
	}
	@Column(name = "online_money")
	@Override
	public Double getOnlineMoney() {
		return super.getOnlineMoney();
	}
	@Column(name = "online_count")
	@Override
	public Integer getOnlineCount() {
		return super.getOnlineCount();
	}
	@Column(name = "hand_rech_money")
	@Override
	public Double getHandRechMoney() {
		return super.getHandRechMoney();
	}
	@Column(name = "hand_rech_count")
	@Override
	public Integer getHandRechCount() {
		return super.getHandRechCount();
	}
	/**
	 * The two discount totals map to their own columns but, unlike the money and count pairs
	 * above, have no count column beside them.
	 */
	@Column(name = "rech_discount")
	@Override
	public Double getRechDiscount() {
		return super.getRechDiscount();
	}
	@Column(name = "other_discount")
	@Override
	public Double getOtherDiscount() {
		return super.getOtherDiscount();
	}
	@Column(name = "first_rech_money")
	@Override
	public Double getFirstRechMoney() {
		return super.getFirstRechMoney();
	}

	/**
	 * Only the fields declared in this class get setters here; the inherited values are not
	 * redeclared.
	 */
	public void setId(Long id) {
		this.id = id;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}
	public void setStatTime(String statTime) {
		this.statTime = statTime;
	}
	public void setDgdAccount(String dgdAccount) {
		this.dgdAccount = dgdAccount;
	}
	public void setGdAccount(String gdAccount) {
		this.gdAccount = gdAccount;
	}
	public void setZdlAccount(String zdlAccount) {
		this.zdlAccount = zdlAccount;
	}
	public void setDlAccount(String dlAccount) {
		this.dlAccount = dlAccount;
	}
	public void setFirstRechType(Integer firstRechType) {
		this.firstRechType = firstRechType;
	}
	public void setFirstWithdrawType(Integer firstWithdrawType) {
		this.firstWithdrawType = firstWithdrawType;
	}
	public void setThirdWithdrawMoney(Double thirdWithdrawMoney) {
		this.thirdWithdrawMoney = thirdWithdrawMoney;
	}
	public void setThirdWithdrawCount(Integer thirdWithdrawCount) {
		this.thirdWithdrawCount = thirdWithdrawCount;
	}
	public void setExceptionRechargeAmount(Double exceptionRechargeAmount) {
		this.exceptionRechargeAmount = exceptionRechargeAmount;
	}
	public void setExceptionWithdrawAmount(Double exceptionWithdrawAmount) {
		this.exceptionWithdrawAmount = exceptionWithdrawAmount;
	}
	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}
