/*
 * One bet-content rule from a GameRegexp list, tying a play code to its pattern and mismatch
 * message. It is a plain Serializable bean with no checks, so a null regexp is kept as it is.
 */
package com.cz.gameplat.lottery.bean;

import java.io.Serializable;

/**
 * 信用玩法投注内容规则: code 对应玩法规则的 infoRegexp
 */
public class BetRegexp implements Serializable {

	private static final long serialVersionUID = 6617750813315672845L;

	private String code;
	private String regexp; // 投注内容须整体匹配的正则
	private String remark; // 不匹配时的提示

	public String getCode() {
		return code;
	}

	public String getRegexp() {
		return regexp;
	}

	public String getRemark() {
		return remark;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRegexp(String regexp) {
		this.regexp = regexp;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
