/*
 * Maps a bet row of live_jb_bet_record, adding a surrogate id, a text bill number and bet content
 * to BaseBetRecord.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 金宝棋牌注单; billNo is account + "_" + the provider record name.
 */
@Table(name = "live_jb_bet_record")
public class JbBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String billNo;
    private String betContent;

    /**
     * The primary key is id and billNo is an ordinary String column, so finding a record by its
     * composed bill number means querying bill_no.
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
}
