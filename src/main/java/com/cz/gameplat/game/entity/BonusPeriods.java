/*
 * Row of the bonus_periods table, mapped by annotations on the getters with id as key. The two
 * dates are yyyy-MM-dd strings rather than Date values, so they compare as text. The fixed width
 * and zero padding make text order match calendar order; for example, month 09 sorts before month
 * 10.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 分红结算周期
 */
@Table(name = "bonus_periods")
public class BonusPeriods implements Serializable {

	private static final long serialVersionUID = 1707444150821144483L;

	private Long id;
	private String name; // begin~end
	private String beginDate; // yyyy-MM-dd
	private String endDate; // yyyy-MM-dd
	/**
	 * Settlement and payment are tracked in separate columns, so either one can change without the
	 * other.
	 */
	private Integer settleStatus;
	private Integer payStatus;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	@Column(name = "begin_date")
	public String getBeginDate() {
		return beginDate;
	}

	@Column(name = "end_date")
	public String getEndDate() {
		return endDate;
	}

	@Column(name = "settle_status")
	public Integer getSettleStatus() {
		return settleStatus;
	}

	@Column(name = "pay_status")
	public Integer getPayStatus() {
		return payStatus;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setSettleStatus(Integer settleStatus) {
		this.settleStatus = settleStatus;
	}

	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}

}
