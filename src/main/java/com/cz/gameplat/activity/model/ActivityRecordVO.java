/*
 * Pairs one ActivityRecord with its rules in a serializable holder. Both fields start null, and
 * the list is stored and returned as given, so changes made to it show through. Java serialization
 * of this object succeeds only if the record, the list and every rule are serializable too.
 */
package com.cz.gameplat.activity.model;

import com.cz.gameplat.activity.enity.ActivityRecord;
import com.cz.gameplat.activity.enity.ActivityRule;

import java.io.Serializable;
import java.util.List;

/**
 * 活动及其规则
 */
public class ActivityRecordVO implements Serializable {

    private ActivityRecord activityRecord;

    private List<ActivityRule> ruleList;

    public ActivityRecord getActivityRecord() {
        return activityRecord;
    }

    public void setActivityRecord(ActivityRecord activityRecord) {
        this.activityRecord = activityRecord;
    }

    public List<ActivityRule> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<ActivityRule> ruleList) {
        this.ruleList = ruleList;
    }
}
