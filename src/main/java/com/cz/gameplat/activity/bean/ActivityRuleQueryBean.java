/*
 * Holds the two optional filters of an activity-rule search, a rule name and a rule status, as a
 * serializable bean with plain accessors.
 */
package com.cz.gameplat.activity.bean;

import java.io.Serializable;

public class ActivityRuleQueryBean implements Serializable {

    private String ruleName;

    private String activityRuleStatus;

    public String getActivityRuleStatus() {
        return activityRuleStatus;
    }

    public void setActivityRuleStatus(String activityRuleStatus) {
        this.activityRuleStatus = activityRuleStatus;
    }


    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
