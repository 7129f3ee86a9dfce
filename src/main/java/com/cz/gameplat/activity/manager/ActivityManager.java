/*
 * Grants a user the weekend red-envelope entitlement for a given amount by putting a task on a
 * shared static queue. The task does its work only on weekdays listed in the
 * weekend_redenvelope_day config. It loads the activity record and its first rule's JSON tier
 * list, picks the tier for the amount, and appends that tier to the user's qualification for
 * today, stored as JSON in the qualification's expand field. A new qualification is inserted when
 * none exists for today; otherwise the existing one is updated. Any failure inside the task is
 * logged and not thrown back to the caller.
 */
package com.cz.gameplat.activity.manager;

import com.alibaba.fastjson.JSONArray;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.task.RequestApiQueue1;
import com.cz.gameplat.activity.bean.ActivityWeekendRedenvelope;
import com.cz.gameplat.activity.constant.ActivityStatus;
import com.cz.gameplat.activity.constant.QualificationStatus;
import com.cz.gameplat.activity.enity.ActivityQualification;
import com.cz.gameplat.activity.model.ActivityRecordVO;
import com.cz.gameplat.activity.service.ActivityQualificationService;
import com.cz.gameplat.activity.service.ActivityRecordService;
import com.cz.gameplat.activity.util.ActivityHelper;
import com.cz.gameplat.user.entity.UserInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivityManager {

    private final Logger log = LoggerFactory.getLogger(ActivityManager.class);

    /**
     * Static, so every instance of this component puts its work on the same queue.
     */
    private static final RequestApiQueue1 queue1 = new RequestApiQueue1();

    @Autowired
    private ActivityRecordService activityRecordService;

    @Autowired
    private ActivityQualificationService activityQualificationService;


    /**
     * 周末红包
     */
    public void doWeekendRedPacketJob(final Double amount, final UserInfo user) {
        // A null user is rejected here, before anything is queued.
        if (user == null) {
            log.error("用户为空");
            return;
        }
        // The key joins user id, amount and the current time in milliseconds, so two calls for the
        // same user and amount made in different milliseconds get different keys.
        final String keys =
                "doWeekendRedPacketJob:" + user.getUserId() + "amount:" + amount + System.currentTimeMillis();
        queue1.add(keys, new Runnable() {
            @Override
            public void run() {

                try {
                    Long userId = user.getUserId();

                    String account = user.getAccount();
                    LocalDate ld = LocalDate.now();
                    String dasy = activityRecordService.slaveGetActivityConfig("weekend_redenvelope_day");

                    // Day of week runs from 1 for Monday to 7 for Sunday and is matched as a
                    // substring of the config value. On a Saturday, a value of "6,7" contains "6"
                    // and the task goes on; on an unlisted day it ends with no log line.
                    if (dasy.contains(ld.getDayOfWeek().getValue() + "")) {
                        // A non-numeric id config throws here and is caught by the catch below.
                        Integer activityId = new Integer(
                                activityRecordService.slaveGetActivityConfig("weekend_redenvelope_id"));
                        ActivityRecordVO arvo = activityRecordService.slaveGetActivityRecordVO(activityId.longValue());

                        Optional arvoOptional = Optional.ofNullable(arvo);
                        if (arvoOptional.isPresent()) {
                            if (ActivityStatus.INVALID.getType()
                                    .equals(arvo.getActivityRecord().getActivityRecordStatus())) {
                                return;
                            }
                            List<ActivityWeekendRedenvelope> wrList = null;
                            // Only the first rule's block is read; its JSON is a list of tiers.
                            if (arvo.getRuleList() != null) {
                                String block = arvo.getRuleList().get(0).getBlock();
                                wrList = JSONArray.parseArray(block, ActivityWeekendRedenvelope.class);
                            }

                            if (wrList == null) {
                                log.info("没有配置周末红包的规则");
                                return;
                            }
                            // Tiers are sorted by the tier type's natural order before the tier
                            // for the amount is picked.
                            Collections.sort(wrList);

                            //查询当天的资格
                            ActivityQualification aq = activityQualificationService
                                    .slaveHaveQualification(userId, ld.toString(), activityId);
                            List<ActivityWeekendRedenvelope> userWrList = null;
                            if (aq != null && StringUtil.isNotBlank(aq.getExpand())) {
                                userWrList = JSONArray.parseArray(aq.getExpand(), ActivityWeekendRedenvelope.class);
                                // When the user already holds as many tiers as are configured, for
                                // example 3 of 3, nothing is left to grant and the task stops.
                                if (wrList.size() == userWrList.size()) {
                                    return;
                                }
                            }

                            ActivityWeekendRedenvelope awr = ActivityHelper
                                    .getActivityWeekendRedenvelope(wrList, amount);

                            if (userWrList == null) {
                                userWrList = new ArrayList<>();
                            }
                            // With no tier for this amount, userWrList is saved unchanged, which
                            // is an empty list for a first qualification.
                            if (awr != null) {
                                for (ActivityWeekendRedenvelope temp : wrList) {
                                    // Every configured tier is marked unused, but only the one
                                    // whose id matches the chosen tier is appended. The contains
                                    // check keeps it from being added twice.
                                    temp.setIsUsed("0");
                                    if (temp.getId() == awr.getId() && !userWrList.contains(temp)) {
                                        userWrList.add(temp);
                                    }
                                }
                            }

                            // First grant of the day: a qualification with count 1 and applied
                            // status, audited automatically as system.
                            if (aq == null) {
                                List<ActivityQualification> activityQualifications = new ArrayList<>();
                                ActivityQualification addObj = new ActivityQualification();
                                addObj.setAccount(account);
                                addObj.setUserId(userId + "");
                                addObj.setActivityId(activityId);
                                addObj.setCreateDatetime(new Date());
                                addObj.setStatus(QualificationStatus.APPLYED.getType());
                                addObj.setCount(1);
                                addObj.setAuditAccount("system");
                                addObj.setAuditInfo("周末红包活动资格自动审批");
                                addObj.setAuditDate(new Date());
                                addObj.setExpand(JsonUtil.toJson(userWrList));
                                activityQualifications.add(addObj);
                                activityQualificationService.addRedEnvelopeActivityQualifications(activityQualifications);
                                log.info("用户=" + account + ",userId=" + userId + "插入周末抽奖资格成功");
                            } else {
                                // On an existing qualification only expand changes; its count and
                                // status stay as they were.
                                aq.setExpand(JsonUtil.toJson(userWrList));
                                activityQualificationService.updateActivityQualification(aq);
                                log.info("用户=" + account + ",userId=" + userId + "更新周末抽奖资格成功");
                            }
                        } else {
                            log.info("没有配置周末红包活动");

                        }

                    }
                } catch (Exception e) {
                    log.error("周末红包异常", e);
                }
            }
        });
    }
}
