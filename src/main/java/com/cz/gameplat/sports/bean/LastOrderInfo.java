/*
 * Describes one placed order for display: sport and bet-type names, stake, picked team, time text,
 * the two teams with their numbers and scores, the ratio fields, league and odds. The chuans field
 * holds further LastOrderInfo objects of this same type, so one instance can nest child entries.
 * Most accessors simply mirror their fields. The snake_case fields keep their underscores in their
 * accessor names.
 */
package com.cz.gameplat.sports.bean;

import java.util.List;

public class LastOrderInfo {
    private String sportTypeName;
    private String betTypeName;
    /**
     * A primitive double, so an unset stake reads 0.0 rather than null.
     */
    private double money;
    private String betTeam;
    /**
     * The time is kept as preformatted text, not as a Date.
     */
    private String datetime;
    /**
     * gnumh and gnumc are primitive longs that default to 0, unlike score_h and score_c below,
     * which are boxed Long and can be null.
     */
    private long gnumh;
    private long gnumc;
    /**
     * The getter is getTeam_h, so bean-property tools see the name team_h with its underscore; the
     * same holds for team_c, score_h and score_c.
     */
    private String team_h;
    private String team_c;
    private String ratioTeam;
    private String ratio;
    private String league;
    /**
     * Boxed Float, so missing odds stay null.
     */
    private Float odds;//赔率
    /**
     * A list of the same type, which lets an entry carry child entries; it stays null until it is
     * set.
     */
    private List<LastOrderInfo> chuans;
    /**
     * A numeric sport code held alongside the text sportTypeName; the two are set independently
     * and nothing here keeps them in step.
     */
    private int sportsType;
    private String retimeset;
    private Long score_h;
    private Long score_c;

    public String getSportTypeName() {
        return sportTypeName;
    }

    public void setSportTypeName(String sportTypeName) {
        this.sportTypeName = sportTypeName;
    }

    public String getBetTypeName() {
        return betTypeName;
    }

    public void setBetTypeName(String betTypeName) {
        this.betTypeName = betTypeName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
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

    public String getRatioTeam() {
        return ratioTeam;
    }

    public void setRatioTeam(String ratioTeam) {
        this.ratioTeam = ratioTeam;
    }

    public long getGnumh() {
        return gnumh;
    }

    public void setGnumh(long gnumh) {
        this.gnumh = gnumh;
    }

    public long getGnumc() {
        return gnumc;
    }

    public void setGnumc(long gnumc) {
        this.gnumc = gnumc;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getBetTeam() {
        return betTeam;
    }

    public void setBetTeam(String betTeam) {
        this.betTeam = betTeam;
    }

    public Float getOdds() {
        return odds;
    }

    public void setOdds(Float odds) {
        this.odds = odds;
    }

    public List<LastOrderInfo> getChuans() {
        return chuans;
    }

    public void setChuans(List<LastOrderInfo> chuans) {
        this.chuans = chuans;
    }

    public String getRetimeset() {
        return retimeset;
    }

    public void setRetimeset(String retimeset) {
        this.retimeset = retimeset;
    }

    public Long getScore_h() {
        return score_h;
    }

    public void setScore_h(Long score_h) {
        this.score_h = score_h;
    }

    public Long getScore_c() {
        return score_c;
    }

    public void setScore_c(Long score_c) {
        this.score_c = score_c;
    }

	public int getSportsType() {
		return sportsType;
	}

	public void setSportsType(int sportsType) {
		this.sportsType = sportsType;
	}

	/**
	 * Declared down among the methods instead of with the other fields; as a primitive boolean it
	 * defaults to false.
	 */
	private boolean strong;

	public boolean isStrong() {
		return strong;
	}

	public void setStrong(boolean strong) {
		this.strong = strong;
	}

	/**
	 * A bet-type name that is separate from betTypeName; it is null until it is set.
	 */
	private String chuanBetTypeName;

	public String getChuanBetTypeName() {
		return chuanBetTypeName;
	}

	public void setChuanBetTypeName(String chuanBetTypeName) {
		this.chuanBetTypeName = chuanBetTypeName;
	}
}
