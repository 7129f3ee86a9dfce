/*
 * Maps a DG bet row of live_dg_bet_record onto BaseBetRecord plus a numeric bill number, which
 * serves as the primary key.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * DG注单
 */
@Table(name = "live_dg_bet_record")
public class DgBetRecord extends BaseBetRecord {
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
