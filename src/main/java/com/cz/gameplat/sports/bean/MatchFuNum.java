/*
 * Holds two int counts, ftmnum and bkmnum, each reading 0 until its setter is called.
 */
package com.cz.gameplat.sports.bean;

public class MatchFuNum {
	
	private int ftmnum;
	private int bkmnum;
	
	public int getFtmnum() {
		return ftmnum;
	}
	public void setFtmnum(int ftmnum) {
		this.ftmnum = ftmnum;
	}
	public int getBkmnum() {
		return bkmnum;
	}
	public void setBkmnum(int bkmnum) {
		this.bkmnum = bkmnum;
	}
	
	

}
