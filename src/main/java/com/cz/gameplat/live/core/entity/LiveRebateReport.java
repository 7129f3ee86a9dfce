package com.cz.gameplat.live.core.entity;

import javax.persistence.Table;

/**
 * 真人退水报表, with the same columns as the detail rows.
 */
@Table(name = "live_rebate_report")
public class LiveRebateReport extends LiveRebateDetail {
    private static final long serialVersionUID = 1L;
}
