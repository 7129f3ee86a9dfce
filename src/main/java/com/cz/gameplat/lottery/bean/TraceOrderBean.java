/*
 * Pairs one TraceOrderInfo with a list of TraceTurnInfo. It is a serializable bean with no logic
 * besides toString.
 */
package com.cz.gameplat.lottery.bean;

import com.cz.gameplat.game.entity.TraceOrderInfo;
import com.cz.gameplat.game.entity.TraceTurnInfo;

import java.io.Serializable;
import java.util.List;

public class TraceOrderBean implements Serializable  {

	private static final long serialVersionUID = 4664604332405193356L;
	
	/**
	 * The fields have package access, so classes in this package can read or change them without
	 * the setters.
	 */
	TraceOrderInfo traceOrder;
	List<TraceTurnInfo> traceTurnList;
	public TraceOrderInfo getTraceOrder() {
		return traceOrder;
	}
	public void setTraceOrder(TraceOrderInfo traceOrder) {
		this.traceOrder = traceOrder;
	}
	public List<TraceTurnInfo> getTraceTurnList() {
		return traceTurnList;
	}
	public void setTraceTurnList(List<TraceTurnInfo> traceTurnList) {
		this.traceTurnList = traceTurnList;
	}
	/**
	 * Delegates to the toString of TraceOrderInfo and of each TraceTurnInfo in the list.
	 */
	@Override
	public String toString() {
		return "TraceOrderBean [traceOrder=" + traceOrder + ", traceTurnList=" + traceTurnList + "]";
	}

}
