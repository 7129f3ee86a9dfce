/*
 * Account-change types, each with the number stored in a bill row and a display label. Numbers are
 * grouped by tens per business area: 1–8 for deposits and withdrawals, the 10s for lottery, the
 * 20s for agents, the 30s for live games, the 40s for sports, the 50s for e-sports and the 60s for
 * the rest. Numbers such as 9 and 18 are left unassigned. Nothing here checks that the values are
 * unique.
 */
package com.cz.gameplat.lottery.enums;

/**
 * 账变类型 (user_bill.tran_type)
 */
public enum TranTypes {

	// 充值
	RECH(1, "在线充值"),
	BANK_RECH(2, "公司入款"),
	HAND_RECH(3, "人工入款"),
	TRANSFER_IN(4, "后台转入"),
	// 提现
	WITHDRAW(5, "会员提现"),
	HAND_WITHDRAW(6, "人工出款"),
	TRANSFER_OUT(7, "后台转出"),
	WITHDRAW_FAIL(8, "提现失败退回"),
	// 彩票
	FC_BET(10, "彩票下注"),
	FC_BILL(11, "彩票派彩"),
	BET_CANCEL_BACK(12, "撤单返款"),
	TRACE_NUM_DEDUCT(13, "追号扣款"),
	TRACE_NUM_BACK(14, "追号返款"),
	WRITE_OFF_PAYOUT(15, "派彩冲销"),
	WRITE_OFF_REBATE(16, "返点冲销"),
	DL_REBATE(17, "代理返点"),
	// 代理
	BROKERAGE(20, "代理分红"),
	DL_DAY_RATE(21, "代理日工资"),
	// 真人
	LIVE_IN(30, "真人转入"),
	LIVE_OUT(31, "真人转出"),
	// 体育
	SPORT_BET(40, "体育下注"),
	SPORT_SETTLED(41, "体育派彩"),
	SPORT_RESETTLE(42, "体育重新结算"),
	SPORT_CANCEL_ORDER(43, "体育注单取消"),
	SPORT_BREAK_BACK(44, "体育注单退回"),
	// 电竞
	ESPORT_BET(50, "电竞下注"),
	ESPORT_SETTLED(51, "电竞派彩"),
	ESPORT_RESETTLE(52, "电竞重新结算"),
	ESPORT_CANCEL_ORDER(53, "电竞注单取消"),
	// 其他
	LUCKY_IN(60, "幸运转入"),
	LUCKY_OUT(61, "幸运转出");

	private int value;
	private String desc;

	TranTypes(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
