/*
 * Four agent levels, numbered 1 to 4, each carrying a display label and a column-name string read
 * through getColName; getNameByValue maps a level number back to its label.
 */
package com.cz.gameplat.wage.enums;

public enum WageLevels {
	DGD(1,"一级代理","dgd_account"),
	GD(2,"二级代理","gd_account"),
	ZDL(3,"三级代理","zdl_account"),
	DL(4,"四级代理","dl_account");
	
	private Integer value;
	
	private String name;
	
	private String colName;

	private WageLevels(Integer value, String name,String colName) {
		this.value = value;
		this.name = name;
		this.colName = colName;
	}

	public Integer getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getColName() {
		return colName;
	}

	/**
	 * Returns null for any number outside 1 to 4.
	 */
	public static String getNameByValue(Integer value) {
		for(WageLevels wage : WageLevels.values()) {
			if(wage.getValue() == value) {
				return wage.getName();
			}
		}
		return null;
	}
	
	
}
