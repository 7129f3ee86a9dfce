/*
 * Records one edit made to a bet order, keeping each original value beside its edited value
 * together with the order number, account, game id and time. Column mappings sit on the getters
 * rather than the fields, so the table is read through property access. getDesc derives a readable
 * change summary from the before/after pairs instead of storing one that callers set.
 */
package com.cz.gameplat.game.entity;

import com.cz.framework.StringUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "user_bet_modify_record")
public class UserBetModifyRecord implements Serializable {


	private static final long serialVersionUID = 3562104978848935969L;

    private Integer id;
	
	/**
     * 游戏ID
     */
	private Integer gameId;
    /**
     * 注单号
     */
    private String orderNo;

    /**
     * 账号
     */
    private String account;

    /**
     * 投注内容
     */
    private String betInfo;

    /**
     * 下注总金额
     */
    private Double totalMoney;

    /**
     * 赔率
     */
    private String odds;

    /**
     * 修改后的投注内容
     */
    private String afterBetInfo;

    /**
     * 修改后的下注总金额
     */
    private Double afterTotalMoney;

    /**
     * 修改后的赔率
     */
    private String afterOdds;

    /**
     * 时间
     */
    private Date addTime;
    
    /**
     * Has no setter and no column annotation; it only holds whatever the last getDesc call built.
     */
    private String desc;



	@Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    @Column(name = "order_no")
    public String getOrderNo() {
        return orderNo;
    }

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    @Column(name = "bet_info")
    public String getBetInfo() {
        return betInfo;
    }

    @Column(name = "total_money")
    public Double getTotalMoney() {
        return totalMoney;
    }



    @Column(name = "odds")
    public String getOdds() {
        return odds;
    }



    @Column(name = "after_bet_info")
    public String getAfterBetInfo() {
        return afterBetInfo;
    }

    @Column(name = "after_total_money")
    public Double getAfterTotalMoney() {
        return afterTotalMoney;
    }

    @Column(name = "after_odds")
    public String getAfterOdds() {
        return afterOdds;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }
    
    @Column(name = "game_id")
    public Integer getGameId() {
		return gameId;
	}
    
    /**
     * Rebuilds the summary on every call and caches it in desc. Parts are joined with no
     * separator, e.g. betInfo A to B, totalMoney 10.0 to 20.0 and blank odds give
     * 投注内容:[A]改为:[B]投注金额:[10.0]改为:[20.0].
     */
    public String getDesc() {

		StringBuilder sb = new StringBuilder();

		// Only the original content is tested; the edited value is appended as it is, so a null
		// one prints as null.
		if (StringUtil.isNotBlank(betInfo)) {
			sb.append("投注内容:[").append(betInfo).append("]改为:[").append(afterBetInfo).append("]");
		}
		// The amount part appears only for a positive original amount, so an original of 0 or null
		// drops it even when the edited amount differs.
		if (totalMoney != null && totalMoney > 0) {
			sb.append("投注金额:[").append(totalMoney).append("]改为:[").append(afterTotalMoney).append("]");
		}

		// Odds follow the same rule as content: shown only when the original odds are not blank.
		if (StringUtil.isNotBlank(odds)) {
			sb.append("赔率:[").append(odds).append("]改为:[").append(afterOdds).append("]");
		}

		this.desc = sb.toString();
		return desc;
	}
    
    

    public void setId(Integer id) {
        this.id = id;
    }
	public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBetInfo(String betInfo) {
        this.betInfo = betInfo;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }


    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setAfterBetInfo(String afterBetInfo) {
        this.afterBetInfo = afterBetInfo;
    }

    public void setAfterTotalMoney(Double afterTotalMoney) {
        this.afterTotalMoney = afterTotalMoney;
    }

    public void setAfterOdds(String afterOdds) {
        this.afterOdds = afterOdds;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	/**
	 * Omits id, gameId and desc, so printing a record never triggers the getDesc rebuild.
	 */
	@Override
    public String toString() {
        return "UserBetRep [orderNo=" + orderNo + ", account=" + account + ", betInfo=" + betInfo + ", totalMoney="
                + totalMoney + ", odds=" + odds + ", afterBetInfo=" + afterBetInfo + ", afterTotalMoney=" + afterTotalMoney
                + ", afterOdds=" + afterOdds + ", addTime=" + addTime + "]";
    }

    
}
