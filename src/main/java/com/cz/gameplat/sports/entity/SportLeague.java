/*
 * Maps a row of sport_league: a league name, whether it is football or basketball, and an optional
 * team list kept as JSON text.
 */
package com.cz.gameplat.sports.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 体育联赛
 */
@Table(name = "sport_league")
public class SportLeague implements Serializable {

	/**
	 * The id is an Integer here, while SportBetLimit and SportMessage use Long ids.
	 */
	private Integer id;
	private String league;
	/**
	 * 0 = 足球，1 = 篮球
	 */
	private Integer type;
	/**
	 * 联赛下的赛队（JSON，备用）
	 */
	private String team;

	@Id
	@Column(name = "id")
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "league")
	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	@Column(name = "type")
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Column(name = "team")
	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}
}
