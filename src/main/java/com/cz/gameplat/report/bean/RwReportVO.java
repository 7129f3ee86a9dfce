/*
 * Holds summary deposit, discount and withdrawal totals plus the number of depositing users. The
 * no-argument constructor sets every field to zero, so a new summary reads 0 rather than null.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;

public class RwReportVO implements Serializable{

	private static final long serialVersionUID = 8930120935723333160L;

	// 充值
	private Double rechMoney;
	
	// 充值人数
	private Integer rechUserCount;
	
	// 优惠金额
	private Double discountMoney;
	
	// 充值优惠
	private Double rechDiscount;
	
	// 其他优惠
	private Double otherDiscount;
	
	// 取款
	private Double withdrawMoney;
	
	/**
	 * Zeroing every field here lets callers add to the getters' results without null checks, until
	 * a setter stores null.
	 */
	public RwReportVO(){
		this.rechMoney=0d;
		this.rechUserCount=0;
		this.discountMoney=0d;
		this.rechDiscount=0d;
		this.otherDiscount=0d;
		this.withdrawMoney=0d;
	}

	public Double getRechMoney() {
		return rechMoney;
	}

	public void setRechMoney(Double rechMoney) {
		this.rechMoney = rechMoney;
	}

	public Integer getRechUserCount() {
		return rechUserCount;
	}

	public void setRechUserCount(Integer rechUserCount) {
		this.rechUserCount = rechUserCount;
	}

	
	/**
	 * discountMoney is stored on its own and is not computed from rechDiscount and otherDiscount,
	 * so the caller must keep the three consistent.
	 */
	public Double getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(Double discountMoney) {
		this.discountMoney = discountMoney;
	}

	public Double getRechDiscount() {
		return rechDiscount;
	}

	public void setRechDiscount(Double rechDiscount) {
		this.rechDiscount = rechDiscount;
	}

	public Double getOtherDiscount() {
		return otherDiscount;
	}

	public void setOtherDiscount(Double otherDiscount) {
		this.otherDiscount = otherDiscount;
	}

	public Double getWithdrawMoney() {
		return withdrawMoney;
	}

	public void setWithdrawMoney(Double withdrawMoney) {
		this.withdrawMoney = withdrawMoney;
	}

}
