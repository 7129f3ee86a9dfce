/*
 * Holds one row of the user_bus_day_report table: per-user daily amounts and counts for lottery
 * (cp), sports (sp), live (live) and dl money, alongside identity, hierarchy accounts and
 * timestamps. Mapping is declared with javax.persistence annotations on the getters, and each
 * getter/setter pair only reads or writes its own field. Nothing here computes, validates or links
 * one field to another, so every value is whatever the caller last set, and null until then.
 * toString prints all fields for logging.
 */
package com.cz.gameplat.report.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户业务日报表
 */
@Table(name = "user_bus_day_report")
public class UserBusDayReport implements Serializable {

    /**
     * Fixed so serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4703358001739863159L;

    /**
     * id
     */
    private Long id;

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 用户名
     */
    private String account;
    
    /**
     * 用户真实姓名
     */
    private String fullName;

    /**
     * 用户层级路径
     */
    private String userPaths;

    /**
     * 用户类型
     */
    private String userType;

    /**
     * 彩票投注金额
     */
    private Double cpBetMoney;

    /**
     * 彩票输赢金额
     */
    private Double cpWinMoney;

    /**
     * 彩票和局金额
     */
    private Double cpDrawMoney;

    /**
     * 彩票返点
     */
    private Double cpRebateMoney;

    /**
     * 彩票下注量
     */
    private Integer cpBetCount;

    /**
     * 体育投注金额
     */
    private Double spBetMoney;

    /**
     * 体育输赢金额
     */
    private Double spWinMoney;

    /**
     * 体育和局金额
     */
    private Double spDrawMoney;

    /**
     * 体育返点
     */
    private Double spRebateMoney;

    /**
     * 体育下注量
     */
    private Integer spBetCount;

    /**
     * 真人投注金额
     */
    private Double liveBetMoney;

    /**
     * 真人输赢金额
     */
    private Double liveWinMoney;

    /**
     * 真人有效投注金额
     */
    private Double liveValidMoney;

    /**
     * 真人返点
     */
    private Double liveRebateMoney;

    /**
     * 代理反点
     */
    private Double dlRebateMoney;

    /**
     * 代理日工资
     */
    private Double dlDayWage;

    /**
     * 代理分红
     */
    private Double dlBonuus;

    /**
     * 数据统计日期
     */
    private String statTime;

    /**
     * 添加时间
     */
    private Date addTime;

    /**
     * 所属顶代
     */
    private String dgdAccount;

    /**
     * 所属股东
     */
    private String gdAccount;

    /**
     * 所属总代理
     */
    private String zdlAccount;

    /**
     * 所属代理
     */
    private String dlAccount;

    /**
     * 更新时间
     */
    private Date updateDate;
    
    /**
     * Like every field here these are boxed, so an unset counter stays null rather than 0; the
     * four counters are listed last in toString.
     */
    private Integer dlRebateCount;
    
    private Integer dlBonuusCount;
    
    private Integer dlDayWageCount;
    
    /**
     * Nothing in this class derives this from the three counters above; it only changes through
     * its own setter.
     */
    private Integer dlTotalCount;


    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A separate column from the row key id, so one user can appear on many rows, for example one
     * per statTime value.
     */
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
    
    @Column(name = "full_name")
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    
    

    /**
     * Stored as one opaque string; this class never splits or checks it.
     */
    @Column(name = "user_paths")
    public String getUserPaths() {
        return userPaths;
    }

    public void setUserPaths(String userPaths) {
        this.userPaths = userPaths;
    }

    @Column(name = "user_type")
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Getter order differs from field order, which has no effect on mapping; each column name is
     * the snake_case form of the field, e.g. spBetMoney to sp_bet_money.
     */
    @Column(name = "sp_bet_money")
    public Double getSpBetMoney() {
        return spBetMoney;
    }

    public void setSpBetMoney(Double spBetMoney) {
        this.spBetMoney = spBetMoney;
    }

    @Column(name = "sp_win_money")
    public Double getSpWinMoney() {
        return spWinMoney;
    }

    public void setSpWinMoney(Double spWinMoney) {
        this.spWinMoney = spWinMoney;
    }

    @Column(name = "sp_draw_money")
    public Double getSpDrawMoney() {
        return spDrawMoney;
    }

    public void setSpDrawMoney(Double spDrawMoney) {
        this.spDrawMoney = spDrawMoney;
    }

    @Column(name = "sp_rebate_money")
    public Double getSpRebateMoney() {
        return spRebateMoney;
    }

    public void setSpRebateMoney(Double spRebateMoney) {
        this.spRebateMoney = spRebateMoney;
    }

    /**
     * Kept as a String, not a Date, so sorting or comparing rows by it follows the text written
     * into it, while addTime and updateDate are real Date values.
     */
    @Column(name = "stat_time")
    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    /**
     * These four account strings are stored independently of userPaths; nothing in this class
     * keeps them consistent with it or with each other.
     */
    @Column(name = "dgd_account")
    public String getDgdAccount() {
        return dgdAccount;
    }

    public void setDgdAccount(String dgdAccount) {
        this.dgdAccount = dgdAccount;
    }

    @Column(name = "gd_account")
    public String getGdAccount() {
        return gdAccount;
    }

    public void setGdAccount(String gdAccount) {
        this.gdAccount = gdAccount;
    }

    @Column(name = "zdl_account")
    public String getZdlAccount() {
        return zdlAccount;
    }

    public void setZdlAccount(String zdlAccount) {
        this.zdlAccount = zdlAccount;
    }

    @Column(name = "dl_account")
    public String getDlAccount() {
        return dlAccount;
    }

    public void setDlAccount(String dlAccount) {
        this.dlAccount = dlAccount;
    }

    /**
     * Amounts are boxed Double, so they may be null and carry binary floating-point rounding when
     * summed, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    @Column(name = "cp_bet_money")
    public Double getCpBetMoney() {
        return cpBetMoney;
    }

    public void setCpBetMoney(Double cpBetMoney) {
        this.cpBetMoney = cpBetMoney;
    }

    @Column(name = "cp_win_money")
    public Double getCpWinMoney() {
        return cpWinMoney;
    }

    public void setCpWinMoney(Double cpWinMoney) {
        this.cpWinMoney = cpWinMoney;
    }

    @Column(name = "cp_draw_money")
    public Double getCpDrawMoney() {
        return cpDrawMoney;
    }

    public void setCpDrawMoney(Double cpDrawMoney) {
        this.cpDrawMoney = cpDrawMoney;
    }

    @Column(name = "cp_rebate_money")
    public Double getCpRebateMoney() {
        return cpRebateMoney;
    }

    public void setCpRebateMoney(Double cpRebateMoney) {
        this.cpRebateMoney = cpRebateMoney;
    }

    @Column(name = "cp_bet_count")
    public Integer getCpBetCount() {
        return cpBetCount;
    }

    public void setCpBetCount(Integer cpBetCount) {
        this.cpBetCount = cpBetCount;
    }

    @Column(name = "sp_bet_count")
    public Integer getSpBetCount() {
        return spBetCount;
    }

    public void setSpBetCount(Integer spBetCount) {
        this.spBetCount = spBetCount;
    }

    /**
     * The live group has a valid-money column in place of the draw money that cp and sp have, and
     * no bet-count column.
     */
    @Column(name = "live_bet_money")
    public Double getLiveBetMoney() {
        return liveBetMoney;
    }

    public void setLiveBetMoney(Double liveBetMoney) {
        this.liveBetMoney = liveBetMoney;
    }

    @Column(name = "live_win_money")
    public Double getLiveWinMoney() {
        return liveWinMoney;
    }

    public void setLiveWinMoney(Double liveWinMoney) {
        this.liveWinMoney = liveWinMoney;
    }

    @Column(name = "live_valid_money")
    public Double getLiveValidMoney() {
        return liveValidMoney;
    }

    public void setLiveValidMoney(Double liveValidMoney) {
        this.liveValidMoney = liveValidMoney;
    }

    @Column(name = "live_rebate_money")
    public Double getLiveRebateMoney() {
        return liveRebateMoney;
    }

    public void setLiveRebateMoney(Double liveRebateMoney) {
        this.liveRebateMoney = liveRebateMoney;
    }

    @Column(name = "dl_rebate_money")
    public Double getDlRebateMoney() {
        return dlRebateMoney;
    }

    public void setDlRebateMoney(Double dlRebateMoney) {
        this.dlRebateMoney = dlRebateMoney;
    }

    @Column(name = "dl_day_wage")
    public Double getDlDayWage() {
        return dlDayWage;
    }

    public void setDlDayWage(Double dlDayWage) {
        this.dlDayWage = dlDayWage;
    }

    /**
     * Field, accessors and the dl_bonuus column all use this spelling, so renaming one side means
     * renaming the others or the mapping breaks.
     */
    @Column(name = "dl_bonuus")
    public Double getDlBonuus() {
        return dlBonuus;
    }

    public void setDlBonuus(Double dlBonuus) {
        this.dlBonuus = dlBonuus;
    }

    @Column(name = "update_date")
    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    
    
    public Integer getDlRebateCount() {
		return dlRebateCount;
	}

	public void setDlRebateCount(Integer dlRebateCount) {
		this.dlRebateCount = dlRebateCount;
	}

	public Integer getDlBonuusCount() {
		return dlBonuusCount;
	}

	public void setDlBonuusCount(Integer dlBonuusCount) {
		this.dlBonuusCount = dlBonuusCount;
	}

	public Integer getDlDayWageCount() {
		return dlDayWageCount;
	}

	public void setDlDayWageCount(Integer dlDayWageCount) {
		this.dlDayWageCount = dlDayWageCount;
	}

	public Integer getDlTotalCount() {
		return dlTotalCount;
	}

	public void setDlTotalCount(Integer dlTotalCount) {
		this.dlTotalCount = dlTotalCount;
	}

	/**
	 * String fields are wrapped in single quotes and numbers and dates are left bare; a null
	 * prints as the text null either way, e.g. an unset account gives account='null' and an unset
	 * id gives id=null.
	 */
	@Override
	public String toString() {
		return "UserBusDayReport{" +
				"id=" + id +
				", userId=" + userId +
				", account='" + account + '\'' +
				", fullName='" + fullName + '\'' +
				", userPaths='" + userPaths + '\'' +
				", userType='" + userType + '\'' +
				", cpBetMoney=" + cpBetMoney +
				", cpWinMoney=" + cpWinMoney +
				", cpDrawMoney=" + cpDrawMoney +
				", cpRebateMoney=" + cpRebateMoney +
				", cpBetCount=" + cpBetCount +
				", spBetMoney=" + spBetMoney +
				", spWinMoney=" + spWinMoney +
				", spDrawMoney=" + spDrawMoney +
				", spRebateMoney=" + spRebateMoney +
				", spBetCount=" + spBetCount +
				", liveBetMoney=" + liveBetMoney +
				", liveWinMoney=" + liveWinMoney +
				", liveValidMoney=" + liveValidMoney +
				", liveRebateMoney=" + liveRebateMoney +
				", dlRebateMoney=" + dlRebateMoney +
				", dlDayWage=" + dlDayWage +
				", dlBonuus=" + dlBonuus +
				", statTime='" + statTime + '\'' +
				", addTime=" + addTime +
				", dgdAccount='" + dgdAccount + '\'' +
				", gdAccount='" + gdAccount + '\'' +
				", zdlAccount='" + zdlAccount + '\'' +
				", dlAccount='" + dlAccount + '\'' +
				", updateDate=" + updateDate +
				", dlRebateCount=" + dlRebateCount +
				", dlBonuusCount=" + dlBonuusCount +
				", dlDayWageCount=" + dlDayWageCount +
				", dlTotalCount=" + dlTotalCount +
				'}';
	}
}
