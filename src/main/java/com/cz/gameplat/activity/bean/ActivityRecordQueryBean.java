/*
 * Holds the optional filters of a paged activity-record search, which
 * ActivityRecordDao.getActivityRecord reads.
 */
package com.cz.gameplat.activity.bean;

import java.io.Serializable;

public class ActivityRecordQueryBean implements Serializable {

    /**
     * Matched against activity_record_name by a like filter; a blank value adds no condition.
     */
    private String recordName;
    private String activityRecordStatus;
    private String hyLevel;
    /**
     * Compared with rule_id by equality; null leaves the rule unfiltered.
     */
    private Long ruleId;

    public String getActivityRecordStatus() {
        return activityRecordStatus;
    }

    public void setActivityRecordStatus(String activityRecordStatus) {
        this.activityRecordStatus = activityRecordStatus;
    }

    public String getHyLevel() {
        return hyLevel;
    }

    public void setHyLevel(String hyLevel) {
        this.hyLevel = hyLevel;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }
}
