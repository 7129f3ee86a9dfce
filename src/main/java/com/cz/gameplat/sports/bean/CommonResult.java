/*
 * Holds one match result record: league, teams, full-time and half-time scores as numbers and as
 * text, game and update dates as strings, a status and a sport type. All accessors are plain. The
 * int fields default to 0, which cannot be told apart from a real score or id of 0, while the
 * String fields default to null. The getters and setters keep the underscores of the field names,
 * such as getH_full and setTeam_h, so anything mapping by property name must use those exact
 * forms.
 */
package com.cz.gameplat.sports.bean;

public class CommonResult {

	/**
	 * 记录ID
	 */
	private int id;

	/**
	 * 联赛名称
	 */
	private String league;

	/**
	 * gid is an int here, while CurOrderDetailBean uses long and BetItemParam uses Long for their
	 * gid, so values above Integer.MAX_VALUE cannot be held in this field.
	 */
	private int gid;

	/**
	 * 主队
	 */
	private String team_h;

	/**
	 * 客队
	 */
	private String team_c;

	/**
	 * 全场比分,主队
	 */
	private int h_full;

	/**
	 * 全场比分,客队
	 */
	private int c_full;

	/**
	 * 半场比分,主队
	 */
	private int h_half;

	/**
	 * 半场比分,客队
	 */
	private int c_half;

	/**
	 * 全场文字说明
	 */
	private String h_full_str;

	/**
	 * 全场文字说明
	 */
	private String c_full_str;

	/**
	 * 半场文字说明
	 */
	private String h_half_str;

	/**
	 * 半场文字说明
	 */
	private String c_half_str;

	/**
	 * 比赛日期
	 */
	private String game_date;

	/**
	 * 记录状态
	 */
	private int result_type;

	/**
	 * 记录入库时间
	 */
	private String update_date;

	/**
	 * 体育类型
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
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

	public int getH_full() {
		return h_full;
	}

	public void setH_full(int h_full) {
		this.h_full = h_full;
	}

	public int getC_full() {
		return c_full;
	}

	public void setC_full(int c_full) {
		this.c_full = c_full;
	}

	public int getH_half() {
		return h_half;
	}

	public void setH_half(int h_half) {
		this.h_half = h_half;
	}

	public int getC_half() {
		return c_half;
	}

	public void setC_half(int c_half) {
		this.c_half = c_half;
	}

	public String getH_full_str() {
		return h_full_str;
	}

	public void setH_full_str(String h_full_str) {
		this.h_full_str = h_full_str;
	}

	public String getC_full_str() {
		return c_full_str;
	}

	public void setC_full_str(String c_full_str) {
		this.c_full_str = c_full_str;
	}

	public String getH_half_str() {
		return h_half_str;
	}

	public void setH_half_str(String h_half_str) {
		this.h_half_str = h_half_str;
	}

	public String getC_half_str() {
		return c_half_str;
	}

	public void setC_half_str(String c_half_str) {
		this.c_half_str = c_half_str;
	}

	/**
	 * game_date and update_date are plain Strings, so no date format is checked or parsed here.
	 */
	public String getGame_date() {
		return game_date;
	}

	public void setGame_date(String game_date) {
		this.game_date = game_date;
	}

	/**
	 * Any int is accepted; no set of status codes is enforced by this class.
	 */
	public int getResult_type() {
		return result_type;
	}

	public void setResult_type(int result_type) {
		this.result_type = result_type;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}
}
