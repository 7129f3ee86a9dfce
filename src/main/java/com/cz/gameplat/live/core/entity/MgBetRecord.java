/*
 * Maps an MG bet row of live_mg_bet_record, adding a surrogate id, an order number, a bill number,
 * a table id, an agent name and a cancelled amount to BaseBetRecord.
 */
package com.cz.gameplat.live.core.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * MG注单, merged by orderNo.
 */
@Table(name = "live_mg_bet_record")
public class MgBetRecord extends BaseBetRecord {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String orderNo;
    private String billNo;
    private String tableId;
    private String agentName;
    /**
     * cancelAmount is a nullable Double kept in its own column.
     */
    private Double cancelAmount;

    /**
     * The key is id, so rows sharing an orderNo are separate records in this mapping, and this
     * class contains no code that merges them.
     */
    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "order_no")
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Column(name = "bill_no")
    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    @Column(name = "table_id")
    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    @Column(name = "agent_name")
    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    @Column(name = "cancel_amount")
    public Double getCancelAmount() {
        return cancelAmount;
    }

    public void setCancelAmount(Double cancelAmount) {
        this.cancelAmount = cancelAmount;
    }
}
