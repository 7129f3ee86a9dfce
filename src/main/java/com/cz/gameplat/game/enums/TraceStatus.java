/*
 * Gives the three trace states (running, finished and revoked) the stored integers 0, 1 and 2,
 * each with a display label.
 */
package com.cz.gameplat.game.enums;

/**
 * 追号状态 (trace_order_info.status, trace_turn_info.status)
 */
public enum TraceStatus {

	DEFAULT(0, "进行中"), FINISH(1, "已完成"), REVOCATION(2, "已撤销");

	private int status;
	private String desc;

	TraceStatus(int status, String desc) {
		this.status = status;
		this.desc = desc;
	}

	public int getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
}
