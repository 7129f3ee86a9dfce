package com.cz.gameplat.activity.bean;

import com.cz.gameplat.activity.enity.ActivityRule;

/**
 * 新增或修改规则的参数,字段与规则表一致
 */
public class ActivityRuleBean extends ActivityRule {
}
