/*
 * Maps each rebate report state to a code from 0 to 3. ACCEPTED is 1 here but 2 in
 * LiveRebatePeriodStatus.
 */
package com.cz.gameplat.live.core.bean;

public enum LiveRebateReportStatus {
     /** 未领取 */
     UNACCEPTED(0),
     /** 已领取 */
     ACCEPTED(1),
     /** 已拒绝 */
     REJECTED(2),
     /** 已退还 */
     ROLLBACKED(3);
    
    private int value;
    LiveRebateReportStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


}
