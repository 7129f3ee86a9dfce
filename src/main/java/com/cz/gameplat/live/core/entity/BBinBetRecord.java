/*
 * Maps the BBIN bet table, adding bill_no as the primary key and the result and sub_game_kind
 * columns to the shared bet columns.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * BBIN注单; result is the result text, subGameKind the BBIN sub kind.
 */
@Table(name = "live_bbin_bet_record")
public class BBinBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private String billNo;
    private String result;
    private String subGameKind;

    @Id
    @Column(name = "bill_no")
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Column(name = "result")
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Sits beside the inherited game_kind column and does not replace it.
     */
    @Column(name = "sub_game_kind")
    public String getSubGameKind() {
        return subGameKind;
    }

    public void setSubGameKind(String subGameKind) {
        this.subGameKind = subGameKind;
    }
}
