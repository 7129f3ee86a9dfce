/*
 * Serializable holder that pairs a play's name and code with a list of value strings. It has no
 * logic, so whoever fills the list decides its order, its length and whether it is null.
 */
package com.cz.gameplat.game.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 玩法路珠: 最近各期开奖值
 */
public class LuZhiInfo implements Serializable {

	private static final long serialVersionUID = 6965787717810511700L;

	private String name;
	private String code;
	private List<String> luzhi;

	public LuZhiInfo() {
	}

	public LuZhiInfo(String name, String code, List<String> luzhi) {
		this.name = name;
		this.code = code;
		// Stores the caller's list itself, so later changes the caller makes to that list show
		// here.
		this.luzhi = luzhi;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public List<String> getLuzhi() {
		return luzhi;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLuzhi(List<String> luzhi) {
		this.luzhi = luzhi;
	}

}
