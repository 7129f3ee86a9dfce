/*
 * Carries one account-change row as a Serializable bean whose getters supply the mapping: getId is
 * the @Id key and every other getter, including getTableIndex, has a @Column. Each row ties a user
 * (userId, account, userPaths) to a money movement (tranType, money, balance, orderNo), optional
 * game fields (gameId, gameCode, turnNum, cateCode) and free text (remark, operateName, content).
 */
package com.cz.gameplat.user.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 账变记录. Recent rows live in user_bill, older ones are moved to the shard user_bill_<tableIndex>.
 */
@Table(name = "user_bill")
public class UserBill implements Serializable {

	private static final long serialVersionUID = 24279749732792L;

	private Long id;
	private Long userId;
	private String account;
	/**
	 * userPaths is a String column stored on each bill row; its format is set by whoever writes
	 * it, not by this class.
	 */
	private String userPaths;
	private Integer tranType;
	/**
	 * money and balance are independent Double columns; nothing here derives balance from money,
	 * so whoever writes a bill sets both.
	 */
	private Double money;
	private Double balance;
	/**
	 * orderNo is a String and carries no uniqueness rule in this class.
	 */
	private String orderNo;
	private Date addTime;
	/**
	 * gameId is an Integer while gameCode, turnNum and cateCode are Strings; all four are
	 * nullable, so a bill not tied to a game can leave them unset.
	 */
	private Integer gameId;
	private String gameCode;
	private String turnNum;
	private String cateCode;
	private String remark;
	private String operateName;
	private String content;
	/**
	 * tableIndex is a mapped column like the others, so it is written and read with the row and
	 * stays null unless set.
	 */
	private Integer tableIndex;

	@Id
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "user_id")
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(name = "account")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Column(name = "user_paths")
	public String getUserPaths() {
		return userPaths;
	}

	public void setUserPaths(String userPaths) {
		this.userPaths = userPaths;
	}

	@Column(name = "tran_type")
	public Integer getTranType() {
		return tranType;
	}

	public void setTranType(Integer tranType) {
		this.tranType = tranType;
	}

	@Column(name = "money")
	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	@Column(name = "balance")
	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	@Column(name = "order_no")
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	@Column(name = "add_time")
	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	@Column(name = "game_id")
	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	@Column(name = "game_code")
	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	@Column(name = "turn_num")
	public String getTurnNum() {
		return turnNum;
	}

	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}

	@Column(name = "cate_code")
	public String getCateCode() {
		return cateCode;
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	@Column(name = "remark")
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Column(name = "operate_name")
	public String getOperateName() {
		return operateName;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

	@Column(name = "content")
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Column(name = "table_index")
	public Integer getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(Integer tableIndex) {
		this.tableIndex = tableIndex;
	}
}
