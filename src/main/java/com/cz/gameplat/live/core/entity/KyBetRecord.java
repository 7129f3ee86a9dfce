/*
 * Maps a KY bet row of live_ky_bet_record, adding bet content, a game name and a revenue amount to
 * BaseBetRecord.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 开元棋牌注单. KY identifies a bet by its GameID, which is stored as the bill number.
 */
@Table(name = "live_ky_bet_record")
public class KyBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private String gameId;
    private String betContent;
    private String gameName;
    private Double revenue;

    /**
     * The Java property is gameId but its column is bill_no and it is the primary key, so queries
     * and mappings must use bill_no.
     */
    @Id
    @Column(name = "bill_no")
    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Column(name = "bet_content")
    public String getBetContent() {
        return betContent;
    }

    public void setBetContent(String betContent) {
        this.betContent = betContent;
    }

    @Column(name = "game_name")
    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * revenue is a nullable Double, so an unset column leaves it null.
     */
    @Column(name = "revenue")
    public Double getRevenue() {
        return revenue;
    }

    public void setRevenue(Double revenue) {
        this.revenue = revenue;
    }
}
