/*
 * Withdrawal codes are grouped by catalog: status (0), police flag (1), mode (2) and risk (3). The
 * same code can appear in several catalogs, so get matches on the code and the catalog together.
 */
package com.cz.gameplat.user.enums;

/**
 * 提款枚举
 * Package:com.cz.gameplat.user.enums
 *
 */
public enum CashEnum {
	CASH_STATUS_NO(1,"未受理",0),
	CASH_STATUS_YES(2,"受理中",0),
	CASH_STATUS_SUCCESS(3,"已出款",0),
	CASH_STATUS_FALSE(4,"已取消",0),
	CASH_STATUS_MOSHOU(5,"拒绝出款",0),
	CASH_STATUS_REVOKE(6,"撤销出款",0),
	CASH_POLICE_NO(0,"",1),
	CASH_POLICE_YES(1,"",1),

	CASH_MODE_USER(1,"会员取款",2),
	CASH_MODE_HAND(2,"后台取款",2),
	CASH_MODE_THIRD(3,"第三方出款",2),

	CASH_RISK_DEFAULT(1,"",3),
	CASH_RISK_CHECKING(2,"",3),
	CASH_RISK_PASS(3,"",3),
	CASH_RISK_DENY(4,"",3),

	/**
	 * get returns this when nothing matches; its value and catalog are both Integer.MAX_VALUE.
	 */
	Unknwo(0x7FFFFFFF,"",0x7FFFFFFF),
	// 分类
	Catalog_STATUS(0)
	,Catalog_POLICE(1)
	,Catalog_MODE(2)
	,Catalog_RISK(3)
	;

	
	int value;
	String name;

	int catalog;
	
	private CashEnum(int value, String name,int catalog) {
		this.value = value;
		this.name = name;
		this.catalog=catalog;
	}
	
	/**
	 * The Catalog_ constants use this constructor, which leaves value at 0 and name null, so
	 * get(0,0) returns Catalog_STATUS.
	 */
	private CashEnum(int catalog) {
		this.catalog=catalog;
	}
	
	public int getValue() {
		return value;
	}
	
	public String getName() {
		return name;
	}
	public int getCatalog() {
		return catalog;
	}
	
	public static CashEnum get(int val,int catalog) {
		CashEnum[] values = CashEnum.values();
		for (CashEnum cash : values) {
			// The first match in declaration order wins: get(1,1) yields CASH_POLICE_YES, while
			// get(1,0) yields CASH_STATUS_NO.
			if(cash.getValue()==val&&cash.getCatalog()==catalog)
				return cash;
		}
		return CashEnum.Unknwo;
	}
	
}
