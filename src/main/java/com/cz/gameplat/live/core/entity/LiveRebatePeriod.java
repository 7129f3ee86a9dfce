/*
 * Holds one rebate period row of live_rebate_period: its name, its begin and end as Date values, a
 * status code and two aggregate figures. id is the primary key.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 真人退水期数; status is a LiveRebatePeriodStatus value. liveRebateCount and
 * realRebateMoney are totals over the period's details.
 */
@Table(name = "live_rebate_period")
public class LiveRebatePeriod implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Date beginDate;
    private Date endDate;
    private Integer status;
    /**
     * liveRebateCount and realRebateMoney are wrapper types that this class does not compute from
     * the detail rows. A period whose totals were never filled in returns null rather than zero,
     * and a change to its details needs the totals rewritten.
     */
    private Integer liveRebateCount;
    private Double realRebateMoney;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "begin_date")
    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    @Column(name = "end_date")
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getLiveRebateCount() {
        return liveRebateCount;
    }

    public void setLiveRebateCount(Integer liveRebateCount) {
        this.liveRebateCount = liveRebateCount;
    }

    public Double getRealRebateMoney() {
        return realRebateMoney;
    }

    public void setRealRebateMoney(Double realRebateMoney) {
        this.realRebateMoney = realRebateMoney;
    }
}
