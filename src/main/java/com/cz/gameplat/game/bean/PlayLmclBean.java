/*
 * Row of the play_lmcl table, mapped by JPA annotations placed on the getters rather than on the
 * fields. Instances come from two constructors: one records a single draw result for a play, and
 * the other builds a full row from a play category with a known run length. gameName has no column
 * annotation and only rides along for query results.
 */
package com.cz.gameplat.game.bean;

import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.entity.PlayCate;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 两面长龙: 玩法每个开奖值连续出现的期数 (play_lmcl)
 */
@Table(name = "play_lmcl")
public class PlayLmclBean implements Serializable {

	private static final long serialVersionUID = 6145156607219224184L;

	private String code; // 玩法代码
	private String name; // 玩法名称
	private Integer gameId;
	private String openValue; // 开奖值
	private Integer repeatCount; // 连续出现期数
	private String lastTurnNum; // 最后统计的期号
	private String gameName; // 游戏名称(排行查询)

	public PlayLmclBean() {
	}

	/**
	 * 一期开奖的结果: 玩法 b.cateCode 开出 b.value
	 */
	public PlayLmclBean(Integer gameId, Lottery lottery, PlayWinBean b) {
		// Only gameId, code, openValue and lastTurnNum are set here; name and repeatCount stay
		// null until something sets them.
		this.gameId = gameId;
		this.code = b.getCateCode();
		this.openValue = b.getValue();
		this.lastTurnNum = lottery.getTurnNum();
	}

	/**
	 * pc supplies both code and name, so a null pc throws NullPointerException; the int arguments
	 * are boxed into the Integer fields.
	 */
	public PlayLmclBean(int gameId, PlayCate pc, String turnNum, String openValue, int repeatCount) {
		this.gameId = gameId;
		this.code = pc.getCode();
		this.name = pc.getName();
		this.lastTurnNum = turnNum;
		this.openValue = openValue;
		this.repeatCount = repeatCount;
	}

	@Id
	@Column(name = "code")
	public String getCode() {
		return code;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	@Column(name = "open_value")
	public String getOpenValue() {
		return openValue;
	}

	@Column(name = "repeat_count")
	public Integer getRepeatCount() {
		return repeatCount;
	}

	@Column(name = "last_turn_num")
	public String getLastTurnNum() {
		return lastTurnNum;
	}

	public String getGameName() {
		return gameName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setOpenValue(String openValue) {
		this.openValue = openValue;
	}

	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setLastTurnNum(String lastTurnNum) {
		this.lastTurnNum = lastTurnNum;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

}
