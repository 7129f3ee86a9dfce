/*
 * Carries the data for one match: kick-off time, home and away team names, league, event type, gid
 * and both team scores, plus a list of BetResultDto entries and a ctrl flag. It has plain getters
 * and setters only. It implements Serializable without declaring a serialVersionUID, so the JVM
 * derives one from the class structure, and changing the fields changes that ID.
 */
package com.cz.gameplat.sports.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class InstantNoteDto implements Serializable {
    private Date kickOffTime;
    private String teamH;
    private String teamC;
    private String league;
    private Integer eventType;
    /**
     * The setter stores the given list directly and the getter returns it, so all holders share
     * one list.
     */
    private List<BetResultDto> brds;
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean ctrl;
    /**
     * Both scores are held as text rather than numbers, and either can be null.
     */
    private String teamHScore;
    private String teamCScore;
    /**
     * Boxed Integer, so an unset gid is null rather than 0.
     */
    private Integer gid;



    public Date getKickOffTime() {
        return kickOffTime;
    }

    public String getTeamH() {
        return teamH;
    }

    public String getTeamC() {
        return teamC;
    }

    public String getLeague() {
        return league;
    }

    public Integer getEventType() {
        return eventType;
    }

    public List<BetResultDto> getBrds() {
        return brds;
    }

    public boolean isCtrl() {
        return ctrl;
    }

    public String getTeamHScore() {
        return teamHScore;
    }

    public String getTeamCScore() {
        return teamCScore;
    }

    public Integer getGid() {
        return gid;
    }

    public void setKickOffTime(Date kickOffTime) {
        this.kickOffTime = kickOffTime;
    }

    public void setTeamH(String teamH) {
        this.teamH = teamH;
    }

    public void setTeamC(String teamC) {
        this.teamC = teamC;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public void setBrds(List<BetResultDto> brds) {
        this.brds = brds;
    }

    public void setCtrl(boolean ctrl) {
        this.ctrl = ctrl;
    }

    public void setTeamHScore(String teamHScore) {
        this.teamHScore = teamHScore;
    }

    public void setTeamCScore(String teamCScore) {
        this.teamCScore = teamCScore;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

}
