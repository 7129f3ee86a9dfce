/*
 * Maps a PT2 bet row of live_pt2_bet_record, adding a text bill number as the primary key and bet
 * content. Equality is defined by bill number alone, so sets and maps deduplicate records by it.
 */
package com.cz.gameplat.live.core.entity;

import java.util.Objects;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * PT2注单. Two records are equal when their bill numbers are.
 */
@Table(name = "live_pt2_bet_record")
public class Pt2BetRecord extends BaseBetRecord {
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

    /**
     * The instanceof test lets subclasses compare equal as well. Two records whose billNo is null
     * in both are equal, because Objects.equals(null, null) is true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pt2BetRecord)) {
            return false;
        }
        return Objects.equals(billNo, ((Pt2BetRecord) o).billNo);
    }

    /**
     * hashCode uses the same single field and gives 0 for a null billNo, so changing billNo while
     * the record sits in a HashSet leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(billNo);
    }
}
