/*
 * Carries one recharge-history row plus a per-day total amount, which is a nullable Double that is
 * set and read directly.
 */
package com.cz.gameplat.payment.vo;

import com.cz.gameplat.payment.entity.RechargeOrderHistory;

public class DayRechargeOrderVO extends RechargeOrderHistory{

	private Double dayTotalAmount;

	
	public Double getDayTotalAmount() {
		return dayTotalAmount;
	}

	
	public void setDayTotalAmount(Double dayTotalAmount) {
		this.dayTotalAmount = dayTotalAmount;
	}
	
	
}
