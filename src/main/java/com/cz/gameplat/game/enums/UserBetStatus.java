package com.cz.gameplat.game.enums;

public enum UserBetStatus {

	NOT_LOTTERY(0,"未开奖"), LOTTERY(1,"已开奖"), REVOCATION(2,"撤销"),DELETE(3,"删除"),STOP(4,"追号停止")
	;


	private int status;
	private String desc;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	private UserBetStatus(int status,String desc){
		this.status = status;
		this.desc = desc;
	}

	public static UserBetStatus get(int sts){
		for(UserBetStatus st:UserBetStatus.values()) {
			if(st.status == sts) {
				return st;
			}
		}
		return null;
	}

}
