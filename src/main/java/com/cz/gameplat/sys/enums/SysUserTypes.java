/*
 * Lists user types by code and description. It also tests codes for admin rights and for
 * existence, and parses a code into a constant.
 */
package com.cz.gameplat.sys.enums;

import java.util.Arrays;

public enum SysUserTypes {
	ADMIN("ADMIN","管理后台"),
	ZZH("ZZH","子账户"),
	HY("HY","会员"),
	DL("DL","代理"),
	TEST("TEST","试玩用户"),
	VHY("VHY","推广会员"),
	Unknown("", "未知用户类型");
	
	String code;
	
	String desc;
	
	SysUserTypes(String code,String desc){
		this.code=code;
		this.desc=desc;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Treats both the back-office code ADMIN and the sub-account code ZZH as admin. The match is
	 * case-sensitive, so "admin" or null returns false.
	 */
	public static boolean isAdmin(String value) {
		if(ADMIN.getCode().equals(value) || ZZH.getCode().equals(value)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 是否存在
	 * @param value
	 * @return
	 */
	public static boolean isExist(String value) {
		// Exact, case-sensitive match against every constant's code; a null value returns false.
		for(SysUserTypes t:values()) {
			if(t.getCode().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从字符串中获取对应的枚举值
	 *
	 * @param typeCode
	 * @return
	 */
	public static SysUserTypes get(String typeCode) {
		// Unlike isExist, this ignores case and falls back to Unknown instead of returning null.
		// So get("hy") gives HY, and null or "xyz" gives Unknown.
		return Arrays.stream(SysUserTypes.values()).filter(type -> type.getCode().equalsIgnoreCase(typeCode)).findFirst().orElse(Unknown);
	}
}
