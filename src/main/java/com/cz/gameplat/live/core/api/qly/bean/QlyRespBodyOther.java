/*
 * Holds a parsed response with an integer code, a message string m and a data list d. Each entry
 * in d is an untyped map, so callers must cast every value they read from it.
 */
package com.cz.gameplat.live.core.api.qly.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 返回参数
 */
public class QlyRespBodyOther implements Serializable {

	private static final long serialVersionUID = -4622813770588189614L;
	private Integer code;
	private String m;
	/**
	 * Raw Map entries give no type checking on their keys or values.
	 */
	private List<Map> d;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public List<Map> getD() { return d; }

	public void setD(List<Map> d) { this.d = d; }

}
