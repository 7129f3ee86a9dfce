/*
 * Holds one row of a proxy and user report: an account, its level and proxy flag, and money totals
 * and user counts, ready for spreadsheet export. Each @ExcelColumn pairs a field with a header and
 * a column index. The level column names userLevelsText as its textMethod, and that method builds
 * its text from userLevels and proxyFlag. Fields with no annotation, such as userId, proxyFlag and
 * allRebateMoney, are carried for callers but get no column. Most numeric fields start at zero, so
 * a fresh row holds 0 rather than null, and only plain setters change state.
 */
package com.cz.gameplat.report.bean;

import com.cz.gameplat.core.export.ExcelColumn;

import java.io.Serializable;
import java.util.Date;

public class ReportProxyVO implements Serializable {
	/**
	 * A fixed serialVersionUID keeps rows serialized earlier readable after a recompile, as long
	 * as field changes stay compatible.
	 */
	private static final long serialVersionUID = 6351232629853527450L;
	private Long userId;
	@ExcelColumn(name = "账号", index = 1)
	private String account;
	/**
	 * textMethod holds the name userLevelsText, so renaming that method needs the same change
	 * here.
	 */
	@ExcelColumn(name = "层级", index = 2, textMethod = "userLevelsText")
	private String userLevels;
	/**
	 * It has no default and no column. userLevelsText unboxes it, so it must be set before that
	 * method runs or the comparison throws NullPointerException.
	 */
	private Integer proxyFlag;
	/**
	 * Builds the level cell as userLevels followed by a suffix chosen by proxyFlag. For example,
	 * levels "3" with flag 1 gives "3级代理", and with flag 0 gives "3级会员". A null userLevels is
	 * concatenated as the text "null".
	 */
	public String userLevelsText(){
		if (getProxyFlag() == 1) {
			return getUserLevels() + "级代理";
		}else if (getProxyFlag() == 0) {
			return getUserLevels() + "级会员";
		}
		// Any flag other than 0 or 1, such as 2, yields an empty string rather than the bare
		// level.
		return "";
	}
	@ExcelColumn(name = "手续费", index = 8)
	private Double counterFee = 0D;
	@ExcelColumn(name = "入款总额", index = 5)
	private Double allRechMoney = 0D;
	@ExcelColumn(name = "总优惠", index = 6)
	private Double allDiscount = 0D;
	@ExcelColumn(name = "出款总额", index = 7)
	private Double allWithdrawMoney = 0D;
	@ExcelColumn(name = "彩票输赢", index = 9)
	private Double cpWinMoney = 0D;
	@ExcelColumn(name = "彩票有效投注", index = 10)
	private Double cpValidBetMoney = 0D;
	@ExcelColumn(name = "体育输赢", index = 12)
	private Double ftWinMoney = 0D;
	@ExcelColumn(name = "体育有效投注", index = 13)
	private Double ftValidBetMoney = 0D;
	@ExcelColumn(name = "真人输赢", index = 14)
	private Double liveWinMoney = 0D;
	@ExcelColumn(name = "真人有效投注", index = 15)
	private Double liveValidBetMoney = 0D;
	private Double allRebateMoney = 0D;
	
	/**
	 * Shares index 10 with cpValidBetMoney. Likewise, ftBetUserCount shares 13 with
	 * ftValidBetMoney and liveBetUserCount shares 15 with liveValidBetMoney.
	 */
	@ExcelColumn(name = "彩票有效投注人数", index = 10)
	private Integer cpBetUserCount = 0;
	@ExcelColumn(name = "体育有效投注人数", index = 13)
	private Integer ftBetUserCount = 0;
	@ExcelColumn(name = "真人有效投注人数", index = 15)
	private Integer liveBetUserCount = 0;
	@ExcelColumn(name = "首充人数", index = 4)
	private Integer firstRechCount = 0;
	@ExcelColumn(name = "代理返点", index = 11)
	private Double dlRebateMoney = 0D;
	@ExcelColumn(name = "真人返水", index = 16)
	private Double liveRebateMoney = 0D;

	/**
	 * registerTime and the four Double fields after it have no default, so they stay null until
	 * set, unlike the zeroed totals above.
	 */
	@ExcelColumn(name = "注册时间", index = 3)
	private Date registerTime;
	@ExcelColumn(name = "游戏结算", index = 17)
	private Double gameTotalWinAmount;
	@ExcelColumn(name = "代理分红", index = 18)
	private Double dlBonuus;
	@ExcelColumn(name = "代理日工资", index = 19)
	private Double dlDayWage;
	@ExcelColumn(name = "公司输赢", index = 20)
	private Double totalWinAmount;
	//以下字段不导出
	private Double firstRechMoney = 0D;
	/**
	 * Like firstRechMoney it defaults to 0D, and neither field appears in toString.
	 */
	private Double allFirstRechMoney = 0D;
	/**
	 * The getters and setters below store and return the boxed values as they are, so a setter
	 * given null replaces a zero default.
	 */
	public Double getGameTotalWinAmount() {
		return gameTotalWinAmount;
	}

	public void setGameTotalWinAmount(Double gameTotalWinAmount) {
		this.gameTotalWinAmount = gameTotalWinAmount;
	}

	public Double getTotalWinAmount() {
		return totalWinAmount;
	}

	public void setTotalWinAmount(Double totalWinAmount) {
		this.totalWinAmount = totalWinAmount;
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
	public String getUserLevels() {
		return userLevels;
	}
	public void setUserLevels(String userLevels) {
		this.userLevels = userLevels;
	}
	public Integer getProxyFlag() {
		return proxyFlag;
	}
	public void setProxyFlag(Integer proxyFlag) {
		this.proxyFlag = proxyFlag;
	}
	public Double getCounterFee() {
		return counterFee;
	}
	public void setCounterFee(Double counterFee) {
		this.counterFee = counterFee;
	}
	public Double getAllRechMoney() {
		return allRechMoney;
	}
	public void setAllRechMoney(Double allRechMoney) {
		this.allRechMoney = allRechMoney;
	}
	public Double getAllDiscount() {
		return allDiscount;
	}
	public void setAllDiscount(Double allDiscount) {
		this.allDiscount = allDiscount;
	}
	public Double getAllWithdrawMoney() {
		return allWithdrawMoney;
	}
	public void setAllWithdrawMoney(Double allWithdrawMoney) {
		this.allWithdrawMoney = allWithdrawMoney;
	}
	public Double getCpWinMoney() {
		return cpWinMoney;
	}
	public void setCpWinMoney(Double cpWinMoney) {
		this.cpWinMoney = cpWinMoney;
	}
	public Double getFtWinMoney() {
		return ftWinMoney;
	}
	public void setFtWinMoney(Double ftWinMoney) {
		this.ftWinMoney = ftWinMoney;
	}
	public Double getLiveWinMoney() {
		return liveWinMoney;
	}
	public void setLiveWinMoney(Double liveWinMoney) {
		this.liveWinMoney = liveWinMoney;
	}
	public Double getAllRebateMoney() {
		return allRebateMoney;
	}
	public void setAllRebateMoney(Double allRebateMoney) {
		this.allRebateMoney = allRebateMoney;
	}
	public Integer getCpBetUserCount() {
		return cpBetUserCount;
	}
	public void setCpBetUserCount(Integer cpBetUserCount) {
		this.cpBetUserCount = cpBetUserCount;
	}
	public Integer getFtBetUserCount() {
		return ftBetUserCount;
	}
	public void setFtBetUserCount(Integer ftBetUserCount) {
		this.ftBetUserCount = ftBetUserCount;
	}
	public Integer getLiveBetUserCount() {
		return liveBetUserCount;
	}
	public void setLiveBetUserCount(Integer liveBetUserCount) {
		this.liveBetUserCount = liveBetUserCount;
	}
	public Integer getFirstRechCount() {
		return firstRechCount;
	}
	public void setFirstRechCount(Integer firstRechCount) {
		this.firstRechCount = firstRechCount;
	}
	public Double getDlRebateMoney() {
		return dlRebateMoney;
	}
	public void setDlRebateMoney(Double dlRebateMoney) {
		this.dlRebateMoney = dlRebateMoney;
	}

	public Double getCpValidBetMoney() {
		return cpValidBetMoney;
	}

	public void setCpValidBetMoney(Double cpValidBetMoney) {
		this.cpValidBetMoney = cpValidBetMoney;
	}

	public Double getFtValidBetMoney() {
		return ftValidBetMoney;
	}

	public void setFtValidBetMoney(Double ftValidBetMoney) {
		this.ftValidBetMoney = ftValidBetMoney;
	}

	public Double getLiveValidBetMoney() {
		return liveValidBetMoney;
	}

	public void setLiveValidBetMoney(Double liveValidBetMoney) {
		this.liveValidBetMoney = liveValidBetMoney;
	}

	public Date getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(Date registerTime) {
		this.registerTime = registerTime;
	}

	public Double getLiveRebateMoney() {
		return liveRebateMoney;
	}

	public void setLiveRebateMoney(Double liveRebateMoney) {
		this.liveRebateMoney = liveRebateMoney;
	}

	public Double getFirstRechMoney() {
		return firstRechMoney;
	}

	public void setFirstRechMoney(Double firstRechMoney) {
		this.firstRechMoney = firstRechMoney;
	}

	public Double getAllFirstRechMoney() {
		return allFirstRechMoney;
	}

	public void setAllFirstRechMoney(Double allFirstRechMoney) {
		this.allFirstRechMoney = allFirstRechMoney;
	}

	public Double getDlBonuus() {
		return dlBonuus;
	}

	public void setDlBonuus(Double dlBonuus) {
		this.dlBonuus = dlBonuus;
	}

	public Double getDlDayWage() {
		return dlDayWage;
	}

	public void setDlDayWage(Double dlDayWage) {
		this.dlDayWage = dlDayWage;
	}


	/**
	 * Lists every field except firstRechMoney and allFirstRechMoney. String fields are quoted, and
	 * null values print as null.
	 */
	@Override
	public String toString() {
		return "ReportProxyVO{" +
				"userId=" + userId +
				", account='" + account + '\'' +
				", userLevels='" + userLevels + '\'' +
				", proxyFlag=" + proxyFlag +
				", counterFee=" + counterFee +
				", allRechMoney=" + allRechMoney +
				", allDiscount=" + allDiscount +
				", allWithdrawMoney=" + allWithdrawMoney +
				", cpWinMoney=" + cpWinMoney +
				", cpValidBetMoney=" + cpValidBetMoney +
				", ftWinMoney=" + ftWinMoney +
				", ftValidBetMoney=" + ftValidBetMoney +
				", liveWinMoney=" + liveWinMoney +
				", liveValidBetMoney=" + liveValidBetMoney +
				", allRebateMoney=" + allRebateMoney +
				", cpBetUserCount=" + cpBetUserCount +
				", ftBetUserCount=" + ftBetUserCount +
				", liveBetUserCount=" + liveBetUserCount +
				", firstRechCount=" + firstRechCount +
				", dlRebateMoney=" + dlRebateMoney +
				", liveRebateMoney=" + liveRebateMoney +
				", registerTime=" + registerTime +
				", gameTotalWinAmount=" + gameTotalWinAmount +
				", dlBonuus=" + dlBonuus +
				", dlDayWage=" + dlDayWage +
				", totalWinAmount=" + totalWinAmount +
				'}';
	}
}
