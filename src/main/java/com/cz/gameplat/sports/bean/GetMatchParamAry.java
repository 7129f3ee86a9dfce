/*
 * Wraps an array of GetMatchParam so that several matches can be named in one request.
 */
package com.cz.gameplat.sports.bean;

public class GetMatchParamAry {
	
	GetMatchParam[] list;

	public GetMatchParam[] getList() {
		return list;
	}

	public void setList(GetMatchParam[] list) {
		this.list = list;
	}
	
}
