/*
 * Groups one esports match's display data, namely its type code, league, start time, round and the
 * two team names, with the list of EsportsCompetition entries offered for it.
 */
package com.cz.gameplat.esports.bean;

import com.cz.gameplat.esports.entity.EsportsCompetition;

import java.util.Date;
import java.util.List;

public class ImEsportsOrder {
	
	/**
	 * Boxed Integer, so it is null until set; the same goes for competitionType and round.
	 */
	private Integer resultId;
    /**
     * 赛事类型
     */
    private Integer competitionType;
    /**
     * 比赛名称
     */
    private String league;
    /**
     * 比赛开始时间
     */
    private Date start;
    /**
     * 第几局
     */
    private Integer round;

    /**
     * 主队名称
     */
    private String teamH;

    /**
     * 客队名称
     */
    private String teamC;

    /**
     * 玩法集合
     */
    private List<EsportsCompetition> list;
    
    public Integer getResultId() {
		return resultId;
	}
	public void setResultId(Integer resultId) {
		this.resultId = resultId;
	}
	public Integer getCompetitionType() {
		return competitionType;
	}
	public void setCompetitionType(Integer competitionType) {
		this.competitionType = competitionType;
	}
	
	public String getLeague() {
		return league;
	}
	public void setLeague(String league) {
		this.league = league;
	}
	public Date getStart() {
		return start;
	}
	public void setStart(Date start) {
		this.start = start;
	}
	public Integer getRound() {
		return round;
	}
	public void setRound(Integer round) {
		this.round = round;
	}
	public String getTeamH() {
		return teamH;
	}
	public void setTeamH(String teamH) {
		this.teamH = teamH;
	}
	public String getTeamC() {
		return teamC;
	}
	public void setTeamC(String teamC) {
		this.teamC = teamC;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show through
	 * this object; it is null until setList is called.
	 */
	public List<EsportsCompetition> getList() {
		return list;
	}
	public void setList(List<EsportsCompetition> list) {
		this.list = list;
	}
        
    
}
