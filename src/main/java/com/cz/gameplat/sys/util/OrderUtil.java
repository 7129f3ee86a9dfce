/*
 * Builds order numbers by putting a type code in front of NumUtil.getOrderNo; for example a
 * recharge number is "10" followed by getOrderNo(3).
 */
package com.cz.gameplat.sys.util;

import com.cz.framework.NumUtil;

public class OrderUtil {
	
	public static enum ORDER_TYPE {
		RECH(10, "充值订单"), 
		WITHDRAW(11, "提现"),
		BET(12, "投注");
		int type;
		
		String desc;
		
		ORDER_TYPE(int type, String desc) {
			this.type = type;
			this.desc = desc;
		}
		
		public int getValue() {
			return type;
		}
		
		public String getDesc() {
			return desc;
		}
	}
	
	public static String getRech() {
		// The int code is joined to the string result, so it becomes a text prefix, not a sum.
		return ORDER_TYPE.RECH.getValue() + NumUtil.getOrderNo(3);
	}
	
	public static String getWithdraw() {
		return ORDER_TYPE.WITHDRAW.getValue() + NumUtil.getOrderNo(3);
	}
	
	public static String getBet() {
		return ORDER_TYPE.BET.getValue() + NumUtil.getOrderNo(3);
	}
	
	public static String getBet(int count) {
		return ORDER_TYPE.BET.getValue() + NumUtil.getOrderNo(count);
	}
}
