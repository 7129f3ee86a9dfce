/*
 * Maps a row of live_pg_bet_record. To the shared BaseBetRecord fields it adds a bill number used
 * as the key, a parent bet id, the agent name and a row version.
 */
package com.cz.gameplat.live.core.pg.entity;

import com.cz.gameplat.live.core.entity.BaseBetRecord;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * PG注单; rowVersion is the collect-center position the next pull starts from.
 */
@Table(name = "live_pg_bet_record")
public class PgBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * parentBetId is plain text; no link to another row is enforced here.
     */
    private String parentBetId;
    private String agentName;
    /**
     * Boxed Long, so it may be null; nothing in this class orders or compares versions.
     */
    private Long rowVersion;

    @Id
    @Column(name = "bill_no")
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Column(name = "parent_bet_id")
    public String getParentBetId() {
        return parentBetId;
    }

    public void setParentBetId(String parentBetId) {
        this.parentBetId = parentBetId;
    }

    @Column(name = "agent_name")
    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    @Column(name = "row_version")
    public Long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(Long rowVersion) {
        this.rowVersion = rowVersion;
    }
}
