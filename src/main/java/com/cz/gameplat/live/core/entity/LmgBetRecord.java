/*
 * Maps an LMG bet row of live_lmg_bet_record, adding a surrogate id and a text bill number to
 * BaseBetRecord.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * LMG注单; billNo is the provider sequence number.
 */
@Table(name = "live_lmg_bet_record")
public class LmgBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String billNo;

    /**
     * The key is id, so billNo is not declared unique by this mapping.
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
}
