/*
 * Maps a GG bet row of live_gg_bet_record, adding to BaseBetRecord a numeric bill number as the
 * primary key and the bet content text.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * GG注单
 */
@Table(name = "live_gg_bet_record")
public class GgBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private Long billNo;
    /**
     * betContent is kept as plain text, and this class does not parse it.
     */
    private String betContent;

    @Id
    @Column(name = "bill_no")
    public Long getBillNo() {
        return billNo;
    }

    public void setBillNo(Long billNo) {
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
