/*
 * Request body for placing bets on one turn of one game, holding a list of BetContent items. Bean
 * Validation requires turnNum and gameId to be non-null, and @Valid on content makes a validator
 * check each BetContent's own constraints too.
 */
package com.cz.gameplat.lottery.bean;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class LotteryBetBean implements Serializable {
	private static final long serialVersionUID = -6490159726932111512L;
	/**
	 * The text in braces is a key looked up in the validation message bundle, not literal message
	 * text.
	 */
	@NotNull(message = "{turnNum.notNull}")
	private String turnNum;
	@NotNull(message = "{gameId.notNull}")
	private Integer gameId;
	@Valid
	private List<BetContent> content;
	private String gameCode;
	/**
	 * There is no initializer here, so betSrc stays null unless the caller or the deserializer
	 * sets it.
	 */
	private Integer betSrc;// 默认web:0
	private String orderNo; // 下注订单号, 省略或为空呢，是新订单，如果有则是累加的; 需要验证订单号
	private Double totalMoney;

	public String getTurnNum() {
		return turnNum;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public Integer getBetSrc() {
		return betSrc;
	}

	public void setBetSrc(Integer betSrc) {
		this.betSrc = betSrc;
	}

	public List<BetContent> getContent() {
		return content;
	}

	public void setContent(List<BetContent> content) {
		this.content = content;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}

	/**
	 * The content list renders each BetContent through its own toString.
	 */
	@Override
	public String toString() {
		return "LotteryBetBean [turnNum=" + turnNum + ", gameId=" + gameId + ", content=" + content + ", gameCode="
				+ gameCode + ", betSrc=" + betSrc + ", orderNo=" + orderNo + ", totalMoney=" + totalMoney + "]";
	}

}
