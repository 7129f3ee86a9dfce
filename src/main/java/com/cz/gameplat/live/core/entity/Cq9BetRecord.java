/*
 * Maps one CQ9 bet row of live_cq9_bet_record onto a bean whose getters carry the column mapping.
 * Beyond what BaseBetRecord provides, it adds round, hall, game code and platform text. The
 * primary key is the surrogate id, so billNo, round and the game fields are ordinary columns that
 * any lookup or duplicate check must query explicitly.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * CQ9注单; billNo is account + "_" + round.
 */
@Table(name = "live_cq9_bet_record")
public class Cq9BetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String billNo;
    private String betContent;
    private String round;
    private String gameHall;
    private String gameCode;
    private String gamePlat;

    /**
     * The key is id rather than billNo, so this mapping does not declare billNo unique and gives
     * no way to load a record by bill number directly.
     */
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
