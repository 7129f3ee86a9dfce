/*
 * Maps one issue of a trace order to trace_turn_info through annotated getters, keyed by an
 * Integer id and linked to its order by traceOrderNo. TraceTurnInfoHis reuses all of these getters
 * and mappings for its history table.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 追号单的每一期
 */
@Table(name = "trace_turn_info")
public class TraceTurnInfo implements Serializable {

	private static final long serialVersionUID = 8071162297691299467L;

	/**
	 * Integer key, whereas UserBetReport uses a Long id.
	 */
	private Integer id;
	private String traceOrderNo; // 追号单号
	private String turnNum;
	private Date startTime;
	private Date endTime;
	private Integer status; // TraceStatus
	/**
	 * Boxed, so an unset multiple reads as null, and unboxing it into an int would throw
	 * NullPointerException.
	 */
	private Integer multiple; // 倍数
	private String statDate; // 统计日期(不入库)

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	@Column(name = "trace_order_no")
	public String getTraceOrderNo() {
		return traceOrderNo;
	}

	@Column(name = "turn_num")
	public String getTurnNum() {
		return turnNum;
	}

	@Column(name = "start_time")
	public Date getStartTime() {
		return startTime;
	}

	@Column(name = "end_time")
	public Date getEndTime() {
		return endTime;
	}

	@Column(name = "status")
	public Integer getStatus() {
		return status;
	}

	@Column(name = "multiple")
	public Integer getMultiple() {
		return multiple;
	}

	public String getStatDate() {
		return statDate;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setTraceOrderNo(String traceOrderNo) {
		this.traceOrderNo = traceOrderNo;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setMultiple(Integer multiple) {
		this.multiple = multiple;
	}

	public void setStatDate(String statDate) {
		this.statDate = statDate;
	}

}
