/*
 * Serializable per-user, per-stat-time record of withdrawal, recharge, discount, lottery betting
 * and sports betting totals, exposed through plain getters and setters. Amounts are double and
 * counts int, so unset figures read as 0, while userId, account, superPath and statTime read as
 * null until set. No field is derived from another here.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;
import java.util.Date;

public class UserRWBettingVO implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1068292885976645988L;

	/**
	 * Wrapper type, so unlike the figures below it can be null.
	 */
	private Long userId;
	
	private String account;
	
	/**
	 * Kept as an opaque string; nothing here parses or checks it.
	 */
	private String superPath;

	private Date statTime;

	/**
	 * Several amounts have a matching count (withdraw, hand withdraw, bank, online, hand
	 * recharge); the class does not keep a pair consistent, so setting one leaves the other
	 * unchanged.
	 */
	private double withdrawMoney;

	private int withdrawCount;

	/**
	 * counterFee is stored apart from withdrawMoney; nothing here adds or subtracts it.
	 */
	private double counterFee;

	private double handWithdrawMoney;

	private int handWithdrawCount;

	/**
	 * firstWithdrawMoney and firstRechMoney have no matching count field.
	 */
	private double firstWithdrawMoney;

	private double bankMoney;

	private int bankCount;

	private double onlineMoney;
	
	private int onlineCount;
	
	private double handRechMoney;

	private int handRechCount;

	/**
	 * The two discount amounts are separate fields; nothing here sums them with the recharge
	 * amounts.
	 */
	private double rechDiscount;
	
	private double otherDiscount;

	private double firstRechMoney;
	
	/**
	 * 彩票注单金额
	 */
	private double betMoney;

	/**
	 * 中奖金额
	 */
	private double winMoney;

	/**
	 * 返水金额
	 */
	private double drawMoney;
	
	/**
	 * 彩票返点金额
	 */
	private double rebateMoney;

	/**
	 * 代理返水金额
	 */
	private double dlRebateMoney;
	
	/**
	 * 体育注单金额
	 */
	private double sportBetMoney;
	
	/**
	 * 体育中奖金额
	 */
	private double sportWinMoney;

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

	public String getSuperPath() {
		return superPath;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}

	public Date getStatTime() {
		return statTime;
	}

	public void setStatTime(Date statTime) {
		this.statTime = statTime;
	}

	/**
	 * When rows are mapped onto this bean with Spring's BeanPropertyRowMapper, the mapper the
	 * report DAO uses, a SQL NULL for a primitive property such as this one raises an error by
	 * default, so feeding queries should return 0 for empty sums.
	 */
	public double getWithdrawMoney() {
		return withdrawMoney;
	}

	public void setWithdrawMoney(double withdrawMoney) {
		this.withdrawMoney = withdrawMoney;
	}

	public int getWithdrawCount() {
		return withdrawCount;
	}

	public void setWithdrawCount(int withdrawCount) {
		this.withdrawCount = withdrawCount;
	}

	public double getCounterFee() {
		return counterFee;
	}

	public void setCounterFee(double counterFee) {
		this.counterFee = counterFee;
	}

	public double getHandWithdrawMoney() {
		return handWithdrawMoney;
	}

	public void setHandWithdrawMoney(double handWithdrawMoney) {
		this.handWithdrawMoney = handWithdrawMoney;
	}

	public int getHandWithdrawCount() {
		return handWithdrawCount;
	}

	public void setHandWithdrawCount(int handWithdrawCount) {
		this.handWithdrawCount = handWithdrawCount;
	}

	public double getFirstWithdrawMoney() {
		return firstWithdrawMoney;
	}

	public void setFirstWithdrawMoney(double firstWithdrawMoney) {
		this.firstWithdrawMoney = firstWithdrawMoney;
	}

	public double getBankMoney() {
		return bankMoney;
	}

	public void setBankMoney(double bankMoney) {
		this.bankMoney = bankMoney;
	}

	public int getBankCount() {
		return bankCount;
	}

	public void setBankCount(int bankCount) {
		this.bankCount = bankCount;
	}

	public double getOnlineMoney() {
		return onlineMoney;
	}

	public void setOnlineMoney(double onlineMoney) {
		this.onlineMoney = onlineMoney;
	}

	public int getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public double getHandRechMoney() {
		return handRechMoney;
	}

	public void setHandRechMoney(double handRechMoney) {
		this.handRechMoney = handRechMoney;
	}

	public int getHandRechCount() {
		return handRechCount;
	}

	public void setHandRechCount(int handRechCount) {
		this.handRechCount = handRechCount;
	}

	public double getRechDiscount() {
		return rechDiscount;
	}

	public void setRechDiscount(double rechDiscount) {
		this.rechDiscount = rechDiscount;
	}

	public double getOtherDiscount() {
		return otherDiscount;
	}

	public void setOtherDiscount(double otherDiscount) {
		this.otherDiscount = otherDiscount;
	}

	public double getFirstRechMoney() {
		return firstRechMoney;
	}

	public void setFirstRechMoney(double firstRechMoney) {
		this.firstRechMoney = firstRechMoney;
	}

	public double getBetMoney() {
		return betMoney;
	}

	public void setBetMoney(double betMoney) {
		this.betMoney = betMoney;
	}

	public double getWinMoney() {
		return winMoney;
	}

	public void setWinMoney(double winMoney) {
		this.winMoney = winMoney;
	}

	/**
	 * drawMoney, rebateMoney and dlRebateMoney are each set on their own; no getter combines them.
	 */
	public double getDrawMoney() {
		return drawMoney;
	}

	public void setDrawMoney(double drawMoney) {
		this.drawMoney = drawMoney;
	}

	public double getRebateMoney() {
		return rebateMoney;
	}

	public void setRebateMoney(double rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

	public double getDlRebateMoney() {
		return dlRebateMoney;
	}

	public void setDlRebateMoney(double dlRebateMoney) {
		this.dlRebateMoney = dlRebateMoney;
	}

	/**
	 * Sports bet and win totals are held apart from the lottery betMoney and winMoney; no getter
	 * combines them.
	 */
	public double getSportBetMoney() {
		return sportBetMoney;
	}

	public void setSportBetMoney(double sportBetMoney) {
		this.sportBetMoney = sportBetMoney;
	}

	public double getSportWinMoney() {
		return sportWinMoney;
	}

	public void setSportWinMoney(double sportWinMoney) {
		this.sportWinMoney = sportWinMoney;
	}
	
}
