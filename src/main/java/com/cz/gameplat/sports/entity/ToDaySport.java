/*
 * Describes one match to drop from the today tables by league, home team, away team, start time
 * and sport.
 */
package com.cz.gameplat.sports.entity;

import java.util.Date;

/**
 * 要从今日赛事各表中移除的一场比赛：同联赛、同主客队、开赛时间相近的记录
 */
public class ToDaySport {

	private String league;
	private String team_h;
	private String team_c;
	private Date datetime;
	/**
	 * 1 = 篮球，其他 = 足球
	 */
	private int type;

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getTeam_h() {
		return team_h;
	}

	public void setTeam_h(String team_h) {
		this.team_h = team_h;
	}

	public String getTeam_c() {
		return team_c;
	}

	public void setTeam_c(String team_c) {
		this.team_c = team_c;
	}

	public Date getDatetime() {
		return datetime;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
