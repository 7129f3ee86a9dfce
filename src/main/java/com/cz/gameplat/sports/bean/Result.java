/*
 * Pairs an untyped value o with an int objType; anyone reading o must cast it.
 */
package com.cz.gameplat.sports.bean;

public class Result {
	
	private Object o;
	
	private int objType;

	public Object getO() {
		return o;
	}

	public void setO(Object o) {
		this.o = o;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}
	
}
