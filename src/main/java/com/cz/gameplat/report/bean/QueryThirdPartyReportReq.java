/*
 * Serializable date range for the third-party recharge report. Both dates are nullable, stored as
 * the caller's Date objects and never checked for order.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 三方充值报表的查询条件(按审核日期)
 */
public class QueryThirdPartyReportReq implements Serializable {

    private Date beginDate;
    private Date endDate;

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
