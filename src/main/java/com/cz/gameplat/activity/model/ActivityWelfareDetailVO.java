/*
 * Extends the claim row with the activity's name. The added field has no @Column, so it lies
 * outside the table mapping.
 */
package com.cz.gameplat.activity.model;

import com.cz.gameplat.activity.enity.ActivityWelfareDetail;

/**
 * 领取明细及所属活动的名称
 */
public class ActivityWelfareDetailVO extends ActivityWelfareDetail {

    private String activityRecordName;

    public String getActivityRecordName() {
        return activityRecordName;
    }

    public void setActivityRecordName(String activityRecordName) {
        this.activityRecordName = activityRecordName;
    }
}
