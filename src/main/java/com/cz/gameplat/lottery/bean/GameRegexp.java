/*
 * Serializable holder for one lottery type's rules as read from JSON: code names the type and list
 * holds its BetRegexp entries.
 */
package com.cz.gameplat.lottery.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个彩种类型(Game.type)的投注内容规则, 由 game/<type>Regexp.json 读入
 */
public class GameRegexp implements Serializable {

	private static final long serialVersionUID = 4948082454089536349L;

	private String code; // 彩种类型
	private List<BetRegexp> list;

	public String getCode() {
		return code;
	}

	public List<BetRegexp> getList() {
		return list;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setList(List<BetRegexp> list) {
		this.list = list;
	}

}
