/*
 * Request parameter naming one match by sport type and gid. Both fields carry @NotNull, which is
 * enforced only when the object goes through Bean Validation.
 */
package com.cz.gameplat.sports.bean;

import javax.validation.constraints.NotNull;

public class GetMatchParam {
	
	/**
	 * 比赛分类
	 */
	@NotNull
	private String sportType;
	
	/**
	 * 赛事ID
	 */
	@NotNull
	private Long gid;

	public String getSportType() {
		return sportType;
	}

	public void setSportType(String sportType) {
		this.sportType = sportType;
	}

	public Long getGid() {
		return gid;
	}

	public void setGid(Long gid) {
		this.gid = gid;
	}
}
