/*
 * Maps one row of user_bet_report through annotated getters keyed by a Long id. It holds per-user,
 * per-issue bet totals together with the user's hierarchy accounts and flags. It carries the same
 * user and game fields as UserBet, with the money in aggregate form (betMoney, winMoney,
 * drawMoney, rebateMoney, betCount), but computes none of it; every total is stored as set.
 * statTime and addTime are separate Date columns with no link enforced between them.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 会员每期投注报表
 */
@Table(name = "user_bet_report")
public class UserBetReport implements Serializable {

	private static final long serialVersionUID = 8700155879834398899L;

	/**
	 * Long key, wider than the Integer id on TraceTurnInfo.
	 */
	private Long id;
	private Long userId;
	private String account;
	private String fullName;
	private String userPaths;
	private String userType;
	private Long dlId;
	private Integer gameId;
	private String turnNum;
	private Integer model;
	private Integer aliasId;
	/**
	 * Money totals are boxed Doubles, so a total left unset reads as null and must be handled
	 * before unboxing or adding.
	 */
	private Double betMoney;
	private Double winMoney;
	private Double drawMoney;
	private Double rebateMoney;
	/**
	 * Boxed Integer, stored as set. Nothing here ties it to the money totals.
	 */
	private Integer betCount;
	private Date statTime;
	private Date addTime;
	/**
	 * Account values, whereas UserBet keeps dgdName, gdName, zdlName and dlName for the same
	 * positions.
	 */
	private String dgdAccount;
	private String gdAccount;
	private String zdlAccount;
	private String dlAccount;
	private String superName;
	/**
	 * Integer code matching the black field on UserBet by name and type.
	 */
	private Integer black;

	/**
	 * The mapping is declared on getters, as in UserBet, so every mapped column has an annotated
	 * getter.
	 */
	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	@Column(name = "full_name")
	public String getFullName() {
		return fullName;
	}

	@Column(name = "user_paths")
	public String getUserPaths() {
		return userPaths;
	}

	@Column(name = "user_type")
	public String getUserType() {
		return userType;
	}

	@Column(name = "dl_id")
	public Long getDlId() {
		return dlId;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "turn_num")
	public String getTurnNum() {
		return turnNum;
	}

	@Column(name = "model")
	public Integer getModel() {
		return model;
	}

	@Column(name = "alias_id")
	public Integer getAliasId() {
		return aliasId;
	}

	@Column(name = "bet_money")
	public Double getBetMoney() {
		return betMoney;
	}

	@Column(name = "win_money")
	public Double getWinMoney() {
		return winMoney;
	}

	@Column(name = "draw_money")
	public Double getDrawMoney() {
		return drawMoney;
	}

	@Column(name = "rebate_money")
	public Double getRebateMoney() {
		return rebateMoney;
	}

	@Column(name = "bet_count")
	public Integer getBetCount() {
		return betCount;
	}

	@Column(name = "stat_time")
	public Date getStatTime() {
		return statTime;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	@Column(name = "dgd_account")
	public String getDgdAccount() {
		return dgdAccount;
	}

	@Column(name = "gd_account")
	public String getGdAccount() {
		return gdAccount;
	}

	@Column(name = "zdl_account")
	public String getZdlAccount() {
		return zdlAccount;
	}

	@Column(name = "dl_account")
	public String getDlAccount() {
		return dlAccount;
	}

	@Column(name = "super_name")
	public String getSuperName() {
		return superName;
	}

	@Column(name = "black")
	public Integer getBlack() {
		return black;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setUserPaths(String userPaths) {
		this.userPaths = userPaths;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setDlId(Long dlId) {
		this.dlId = dlId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public void setModel(Integer model) {
		this.model = model;
	}

	public void setAliasId(Integer aliasId) {
		this.aliasId = aliasId;
	}

	public void setBetMoney(Double betMoney) {
		this.betMoney = betMoney;
	}

	public void setWinMoney(Double winMoney) {
		this.winMoney = winMoney;
	}

	public void setDrawMoney(Double drawMoney) {
		this.drawMoney = drawMoney;
	}

	public void setRebateMoney(Double rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

	public void setBetCount(Integer betCount) {
		this.betCount = betCount;
	}

	public void setStatTime(Date statTime) {
		this.statTime = statTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setDgdAccount(String dgdAccount) {
		this.dgdAccount = dgdAccount;
	}

	public void setGdAccount(String gdAccount) {
		this.gdAccount = gdAccount;
	}

	public void setZdlAccount(String zdlAccount) {
		this.zdlAccount = zdlAccount;
	}

	public void setDlAccount(String dlAccount) {
		this.dlAccount = dlAccount;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}

	public void setBlack(Integer black) {
		// Stores the value as passed, null included, like every setter in this class.
		this.black = black;
	}

}
