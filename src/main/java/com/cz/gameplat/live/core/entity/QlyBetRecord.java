/*
 * Maps a QLY bet row of live_qly_bet_record, adding a text bill number as the primary key, bet
 * content and a revenue amount.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 棋乐游注单; revenue is the platform tax.
 */
@Table(name = "live_qly_bet_record")
public class QlyBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private String billNo;
    private String betContent;
    /**
     * revenue is a nullable Double, so summing tax over records must skip a missing value or count
     * it as zero, because unboxing null throws NullPointerException.
     */
    private Double revenue;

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

    @Column(name = "revenue")
    public Double getRevenue() {
        return revenue;
    }

    public void setRevenue(Double revenue) {
        this.revenue = revenue;
    }
}
