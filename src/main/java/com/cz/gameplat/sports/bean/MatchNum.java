/*
 * Holds twelve int counters, each with its own getter and setter pair. Every field defaults to 0,
 * so an unset counter cannot be told apart from a real zero. There is no logic linking one counter
 * to another.
 */
package com.cz.gameplat.sports.bean;

public class MatchNum {
	
	/**
	 * ftp_num and ftpnum are two separate fields that differ only by the underscore, with
	 * accessors getFtp_num and getFtpnum; setting one leaves the other unchanged.
	 */
	private int ftp_num;
	private int ftpnum;
	
	/**
	 * The same split applies to bkp_num and bkpnum: two independent fields.
	 */
	private int bkp_num;
	private int bkpnum;
	
	private int ftnum;
	private int bknum;
	
	
	private int vbnum;
	private int tnnum;
	private int bbnum;
	/**
	 * vbmnum, tnmnum and bbmnum are stored apart from vbnum, tnnum and bbnum, and no code here
	 * derives one set from the other.
	 */
	private int vbmnum;
	private int tnmnum;
	private int bbmnum;
	public int getFtp_num() {
		return ftp_num;
	}
	public void setFtp_num(int ftp_num) {
		this.ftp_num = ftp_num;
	}
	public int getFtpnum() {
		return ftpnum;
	}
	public void setFtpnum(int ftpnum) {
		this.ftpnum = ftpnum;
	}
	public int getBkp_num() {
		return bkp_num;
	}
	public void setBkp_num(int bkp_num) {
		this.bkp_num = bkp_num;
	}
	public int getBkpnum() {
		return bkpnum;
	}
	public void setBkpnum(int bkpnum) {
		this.bkpnum = bkpnum;
	}
	public int getFtnum() {
		return ftnum;
	}
	public void setFtnum(int ftnum) {
		this.ftnum = ftnum;
	}
	public int getBknum() {
		return bknum;
	}
	public void setBknum(int bknum) {
		this.bknum = bknum;
	}
	public int getVbnum() {
		return vbnum;
	}
	public void setVbnum(int vbnum) {
		this.vbnum = vbnum;
	}
	public int getTnnum() {
		return tnnum;
	}
	public void setTnnum(int tnnum) {
		this.tnnum = tnnum;
	}
	public int getBbnum() {
		return bbnum;
	}
	public void setBbnum(int bbnum) {
		this.bbnum = bbnum;
	}
	public int getVbmnum() {
		return vbmnum;
	}
	public void setVbmnum(int vbmnum) {
		this.vbmnum = vbmnum;
	}
	public int getTnmnum() {
		return tnmnum;
	}
	public void setTnmnum(int tnmnum) {
		this.tnmnum = tnmnum;
	}
	public int getBbmnum() {
		return bbmnum;
	}
	public void setBbmnum(int bbmnum) {
		this.bbmnum = bbmnum;
	}

	
}
