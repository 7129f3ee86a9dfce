/*
 * Export job states, each pairing a numeric code with a display text.
 */
package com.cz.gameplat.core.export;

public enum Status {
	Processing(0,"处理中"),
	Success(1,"成功"),
	Fail(2,"失败"),
	NoData(3,"无数据"),
	DataToBig(4,"数据量太大");
	String text;
	int code;
	Status(int code,String text){
		this.code=code;
		this.text=text;
	}
	public String getText(){
		return text;
	}
	
	public int getCode() {
		return code;
	}
	
}
