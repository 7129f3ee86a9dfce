/*
 * Maps an OG bet row of live_og_bet_record, adding a text bill number as the primary key and a
 * numeric vendor position.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * OG注单; vendorId is the provider position the next pull starts from.
 */
@Table(name = "live_og_bet_record")
public class OgBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * vendorId is a Long and is null on a record built without one, so a caller that reads it as
     * the next start position must handle that case.
     */
    private Long vendorId;

    @Id
    @Column(name = "bill_no")
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Column(name = "vendor_id")
    public Long getVendorId() {
        return vendorId;
    }

    public void setVendorId(Long vendorId) {
        this.vendorId = vendorId;
    }
}
