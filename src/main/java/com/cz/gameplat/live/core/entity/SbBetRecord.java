/*
 * Maps a row of live_sb_bet_record. The fields shared with other platforms come from
 * BaseBetRecord. This class adds bet_content text and bill_no, which the @Id on its getter makes
 * the row's key.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 沙巴体育注单
 */
@Table(name = "live_sb_bet_record")
public class SbBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private String billNo;
    private String betContent;

    @Id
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
