/*
 * Maps a JDB bet row of live_jdb_bet_record, whose only added column is a numeric bill number that
 * is also the primary key; being a Long, it stays null until set.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JDB注单; billNo is the provider seqNo.
 */
@Table(name = "live_jdb_bet_record")
public class JdbBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private Long billNo;

    @Id
    @Column(name = "bill_no")
    public Long getBillNo() {
        return billNo;
    }

    public void setBillNo(Long billNo) {
        this.billNo = billNo;
    }
}
