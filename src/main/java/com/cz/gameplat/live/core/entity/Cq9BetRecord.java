package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * CQ9注单; billNo is account + "_" + round.
 */
@Table(name = "live_cq9_bet_record")
public class Cq9BetRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String billNo;
    private String account;
    private String gameType;
    private String gameKind;
    private Double betAmount;
    private Double validAmount;
    private Double winAmount;
    private Integer settle;
    private Date betTime;
    private Date gmtBetTime;
    private Date amesTime;
    private String statTime;
    private String rebateTime;
    private Date addTime;
    private Date updateTime;
    private String betContent;
    private String round;
    private String gameHall;
    private String gameCode;
    private String gamePlat;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "bill_no")
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Column(name = "game_type")
    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    @Column(name = "game_kind")
    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    @Column(name = "bet_amount")
    public Double getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    @Column(name = "valid_amount")
    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    @Column(name = "win_amount")
    public Double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Double winAmount) {
        this.winAmount = winAmount;
    }

    @Column(name = "settle")
    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    @Column(name = "bet_time")
    public Date getBetTime() {
        return betTime;
    }

    public void setBetTime(Date betTime) {
        this.betTime = betTime;
    }

    @Column(name = "gmt_bet_time")
    public Date getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(Date gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
    }

    @Column(name = "ames_time")
    public Date getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(Date amesTime) {
        this.amesTime = amesTime;
    }

    @Column(name = "stat_time")
    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    @Column(name = "rebate_time")
    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Column(name = "bet_content")
    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }

    @Column(name = "round")
    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    @Column(name = "game_hall")
    public String getGameHall() {
        return gameHall;
    }

    public void setGameHall(String gameHall) {
        this.gameHall = gameHall;
    }

    @Column(name = "game_code")
    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    @Column(name = "game_plat")
    public String getGamePlat() {
        return gamePlat;
    }

    public void setGamePlat(String gamePlat) {
        this.gamePlat = gamePlat;
    }
}
