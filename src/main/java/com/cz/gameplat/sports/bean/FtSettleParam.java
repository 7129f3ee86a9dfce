/*
 * Carries a list of FtResult records together with two int counts, one for unsettled orders and
 * one for unsettled chuan orders. The counts default to 0 and the list stays null until it is set.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.sports.entity.FtResult;

import java.util.List;

public class FtSettleParam {
	
	/**
	 * Stored and returned by reference, so the caller and this object share the same list.
	 */
	private List<FtResult> results;
	
	/**
	 * 未结算的单数
	 */
	private int unSettlesCount;
	
	/**
	 * 未结算串单数
	 */
	private int unSettleChuanCount;

	public int getUnSettlesCount() {
		return unSettlesCount;
	}

	public void setUnSettlesCount(int unSettlesCount) {
		this.unSettlesCount = unSettlesCount;
	}

	public List<FtResult> getResults() {
		return results;
	}

	public void setResults(List<FtResult> results) {
		this.results = results;
	}

	public int getUnSettleChuanCount() {
		return unSettleChuanCount;
	}

	public void setUnSettleChuanCount(int unSettleChuanCount) {
		this.unSettleChuanCount = unSettleChuanCount;
	}
}
