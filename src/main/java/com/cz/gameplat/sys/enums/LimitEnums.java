/*
 * Maps a limit-setting name to the class that models that setting's data, so a caller can turn a
 * stored name into a type. Several names share one class: the five recharge-channel limits all map
 * to UserRechLimit, and both login limits map to LoginLimit.
 */
package com.cz.gameplat.sys.enums;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.limit.LiveTransferLimit;
import com.cz.gameplat.sys.limit.LoginLimit;
import com.cz.gameplat.sys.limit.RechargeLimit;
import com.cz.gameplat.sys.limit.RegisterLimit;
import com.cz.gameplat.sys.limit.UserRechLimit;
import com.cz.gameplat.sys.limit.UserWithdrawLimit;

public enum LimitEnums {

	adminLoginLimit("adminLoginLimit",LoginLimit.class),
	userLoginLimit("userLoginLimit",LoginLimit.class),
	registerLimit("registerLimit",RegisterLimit.class),
	userWithdrawLimit("userWithdrawLimit",UserWithdrawLimit.class),
	bankRechimit("bankRechimit",UserRechLimit.class),
	weixinRechimit("weixinRechimit",UserRechLimit.class),
	alipayRechimit("alipayRechimit",UserRechLimit.class),
	onlinePayRechimit("onlinePayRechimit",UserRechLimit.class),
	handPayRechimit("handPayRechimit",UserRechLimit.class),
	liveTransferLimit("liveTransferLimit",LiveTransferLimit.class),
	RECHARGE_LIMIT("rechargeLimit",RechargeLimit.class),
	;
	private String name;
	
	private Class value;
	
	LimitEnums(String name ,Class value){
		this.name=name;
		this.value=value;
	}

	public String getName() {
		return name;
	}

	public Class getValue() {
		return value;
	}


	/**
	 * Scans the constants in declaration order for an exact, case-sensitive name match. For
	 * example, "rechargeLimit" returns RechargeLimit.class, but "RECHARGE_LIMIT" matches nothing.
	 * An unknown name or a null name reaches the BusinessException, since equals(null) is false.
	 */
	public static Class getClass(String name) throws BusinessException {
		for(LimitEnums v : values()) {
			if(v.getName().equals(name)) {
				return v.getValue();
			}
		}
		throw new BusinessException();
	}
	
}
