/*
 * Maps a PT bet row of live_pt_bet_record, adding a text bill number as the primary key and a game
 * name.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * PT注单
 */
@Table(name = "live_pt_bet_record")
public class PtBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private String billNo;
    private String gameName;

    @Id
    @Column(name = "bill_no")
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * gameName is stored as plain text, and nothing in this class links it to a GameDataDict row.
     */
    @Column(name = "game_name")
    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
