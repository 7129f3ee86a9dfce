package com.cz.gameplat.game.kill.entity;

import java.util.Set;

public class KillRate {
	
	private Integer runCount = 0;
	private Set<Integer> winSeqSet = null;
	
	public Integer getRunCount() {
		return runCount;
	}
	public void setRunCount(Integer runCount) {
		this.runCount = runCount;
	}
	public Set<Integer> getWinSeqSet() {
		return winSeqSet;
	}
	public void setWinSeqSet(Set<Integer> winSeqSet) {
		this.winSeqSet = winSeqSet;
	}
	
}
