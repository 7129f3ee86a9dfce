package com.cz.gameplat.activity.bean;

import com.cz.gameplat.activity.enity.ActivityWelfareDetail;

/**
 * 新增领取明细的参数,字段与明细表一致
 */
public class ActivityWelfareDetailBean extends ActivityWelfareDetail {
}
