/*
 * Runs two scheduled activity jobs. The first runs on a configurable cron (default 12:01 daily)
 * and purges red-envelope-rain qualifications older than seven days. It then loads the activity
 * whose id is configured under "redenvelope_id" and checks that the activity is enabled and inside
 * its begin/end window. It grants qualifications either to every valid user (one rule whose single
 * block entry has money 0) or per user from noon-to-noon recharge totals (daily cycle); both paths
 * funnel into add for one batch insert. The second job runs with a fixed delay (default 60000 ms)
 * and releases chat-room red packets whose next release time has passed, pushing a message for
 * each created packet.
 */
package com.cz.gameplat.activity.job;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.activity.bean.ActivityQualificationBean;
import com.cz.gameplat.activity.constant.ActivityStatus;
import com.cz.gameplat.activity.constant.QualificationStatus;
import com.cz.gameplat.activity.constant.RuleCycle;
import com.cz.gameplat.activity.enity.ActivityChatRedpacket;
import com.cz.gameplat.activity.enity.ActivityChatRedpacketConfig;
import com.cz.gameplat.activity.enity.ActivityQualification;
import com.cz.gameplat.activity.enity.ActivityRecord;
import com.cz.gameplat.activity.enity.ActivityRule;
import com.cz.gameplat.activity.message.SendRedPacketMessage;
import com.cz.gameplat.activity.model.ActivityRecordVO;
import com.cz.gameplat.activity.service.ActivityChatRedpacketConfigService;
import com.cz.gameplat.activity.service.ActivityChatRedpacketService;
import com.cz.gameplat.activity.service.ActivityQualificationService;
import com.cz.gameplat.activity.service.ActivityRecordService;
import com.cz.gameplat.activity.util.ActivityHelper;
import com.cz.gameplat.payment.constant.RechargeStatus;
import com.cz.gameplat.payment.constant.TrueFalse;
import com.cz.gameplat.payment.query.RechargeOrderHistoryQuery;
import com.cz.gameplat.payment.service.RechargeOrderService;
import com.cz.gameplat.payment.vo.DayRechargeOrderVO;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.UserService;

import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component("activityScheduledJob")
public class ActivityScheduledJob {
    private static final Logger logger = LoggerFactory.getLogger(ActivityScheduledJob.class);

    @Autowired
    private ActivityQualificationService qualificationService;

    @Autowired
    private RechargeOrderService rechargeOrderService;

    @Autowired
    private ActivityRecordService activityRecordService;

    @Autowired
    private UserService userService;

    @Autowired
    private ActivityChatRedpacketConfigService activityChatRedpacketConfigService;

    @Autowired
    private ActivityChatRedpacketService activityChatRedpacketService;
    /**
     * 标准四区时间是12点
     */
    private static final String EST4_BEGIN = " 12:00:00";
    /**
     * Appended to a yyyy-MM-dd date to mark the last second of that day; used only for the window
     * that finds qualifications already granted.
     */
    private static final String DAY_END = " 23:59:59";
    /**
     * Paired with EST4_BEGIN to form a noon-to-noon window, from day D-1 12:00:00 to day D
     * 11:59:59, so each recharge falls into exactly one window.
     */
    private static final String EST4_END = " 11:59:59";

    /**
     * 定时任务,统计红包雨资格
     */
    @Scheduled(cron = "${gameplat.jobs.activity.red-envelope-qualification:0 1 12 * * ?}")
    public void getRedEnvelopeQualification() {

        //清除7天前的资格
        Calendar calendar = Calendar.getInstance();

        // Steps back seven days, then takes the end of that day as the cutoff handed to clearDate.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        Date endTime = DateUtil.getDateEnd(calendar.getTime());
        qualificationService.clearDate(endTime);

        RechargeOrderHistoryQuery query = new RechargeOrderHistoryQuery();
        // Only successful recharge orders are counted toward qualifications.
        query.setStatus(RechargeStatus.SUCCESS.getValue());

        // Captured once so that the begin and end checks below compare against the same instant.
        Date now = new Date();
        //要加个三方不转支付点的条件
        query.setPointFlag(TrueFalse.TRUE.getValue());

        // Any exception in the steps below, including a non-numeric config value failing the
        // Integer parse, is caught at the end, logged, and ends this run.
        try {
            //1.查看活动是否配置了 redenvelope_id 如果没有,返回
            //2.查看红包雨是否是启用状态,如果不是则返回
            //3.查看当前时间是否在规则配置的时间内,如果不在则直接返回
            //4.查看规则表的规则,如果是免费送红包类型的,则走单独的流程,直接入库,
            //5.如果规则是需要按 周(默认设置全是周日) 天 等统计的,则分别走对应的流程

            Integer activityId = new Integer(activityRecordService.slaveGetActivityConfig("redenvelope_id"));
            // The configured value is stored as text and parsed into the activity id used for both
            // lookups and every qualification row.
            if (activityId == null) {
                logger.info("没有配置红包雨id");
                return;
            }
            //读取红包雨活动及其规则
            ActivityRecordVO hongbao = activityRecordService.slaveGetActivityRecordVO(activityId.longValue());
            if (hongbao == null) {
                logger.info("没有查询到红包雨活动信息");
                return;
            }
            ActivityRecord record = hongbao.getActivityRecord();
            // Only an activity whose status equals the NORMAL type is processed; any other status
            // ends the run here.
            if (!ActivityStatus.NORMAL.getType().equals(record.getActivityRecordStatus())) {
                logger.info("红包雨活动没有启用");
                return;
            }
            // Both comparisons are strict, so a run at exactly the begin or end instant counts as
            // outside the window.
            if (now.after(record.getBeginDatetime())) {
                //判断时间处于 配置开始到结束的时间内
                if (now.before(record.getEndDatetime())) {
                    //如果是立即送红包的那种只要到了开始时间就送了
                    List<ActivityRule> rules = hongbao.getRuleList();
                    if (rules == null || rules.size() == 0) {
                        logger.info("活动没有配置规则");
                        return;
                    }
                    // Only the first rule's cycle decides the statistics mode, even when several
                    // rules exist.
                    String cycle = rules.get(0).getCycle();
                    // Free mode is considered only when there is exactly one rule and its block
                    // parses to exactly one entry.
                    if (rules.size() == 1) {
                        String block = rules.get(0).getBlock();
                        if (StringUtil.isNotBlank(block)) {

                            List<JSONObject> resultList = ActivityHelper.parseBlock(block);
                            if (resultList != null && resultList.size() == 1) {
                                //如果规则为1,且他 金额 为模式的话就走瞬间送模式
                                JSONObject objTemp = resultList.get(0);
                                // A block entry with no money field is treated as 0.0, which
                                // selects free mode.
                                Double ruleMoney = (null == objTemp.getDouble("money"))
                                        ? 0.0d
                                        : objTemp.getDouble("money");
                                //金额为0的则是免费送活动,走另一段逻辑
                                if (ruleMoney.equals(0.0d)) {
                                    // Free mode returns after this block whether or not any users
                                    // exist, so the cycle branches below are never reached for it.
                                    List<UserInfo> userList = userService.queryAllValidUserInfo();
                                    if (userList != null && userList.size() > 0)
                                        redEnvelopeStatisticsForFree(block, userList, activityId);
                                    // Logs the number of users, which can exceed the
                                    // qualifications written because users whose count is 0 or
                                    // null are skipped.
                                    logger.info("免费送红包资格统计完毕,共统计资格{}个", (userList == null ? 0 : userList.size()));
                                    return;
                                }
                            }
                        }
                    }

                    //活动按周统计,比如是7天充值了多少这种按周期统计的,则需要在固定的时间里运行
                    if (RuleCycle.WEEK.getCode().equals(cycle)
                            && LocalDate.now().getDayOfWeek().equals(DayOfWeek.SUNDAY)) {
                        query.setAddTimeFrom(
                                DateUtil.strToDate(LocalDate.now().plusDays(-7) + EST4_BEGIN, "yyyy-MM-dd HH:mm:ss"));
                        query.setAddTimeTo(DateUtil.strToDate(LocalDate.now().toString() + EST4_END, "yyyy-MM-dd HH:mm:ss"));
                        return;
                    } else if (RuleCycle.DAY.getCode().equals(cycle)) {
                        //按天统计,直接从数据库查询当天符合资格的会员
                        query.setAddTimeFrom(
                                DateUtil.strToDate(LocalDate.now().plusDays(-1) + EST4_BEGIN, "yyyy-MM-dd HH:mm:ss"));
                        query.setAddTimeTo(DateUtil.strToDate(LocalDate.now().toString() + EST4_END, "yyyy-MM-dd HH:mm:ss"));
                        redEnvelopeStatisticsByDay(hongbao, query);
                        return;
                    } else {
                        // Reached by any other cycle value, and also by the weekly cycle on days
                        // other than Sunday.
                        logger.info("规则中周期字段的值为[{}],今天是[{}]", cycle, LocalDate.now().getDayOfWeek());
                        return;
                    }
                } else {
                    logger.info("当前时间已超过红包雨活动结束时间,配置的结束时间为{}", record.getEndDatetime());
                    return;
                }
            } else {
                logger.info("红包雨活动没有到开始时间,配置的开始时间为{}", record.getBeginDatetime());
                return;
            }

        } catch (Exception e) {
            // The exception is logged with its stack trace; the next scheduled run starts over
            // from the purge.
            logger.error("获取今日抢红包资格 异常", e);
        }
    }

    /**
     * 免费 && 金额为 0 的 模式,直接按 配置的总个数 发资格
     *
     * @param block      规则
     * @param userList   全部有效用户
     * @param activityId 红包雨活动id
     */
    private void redEnvelopeStatisticsForFree(String block, List<UserInfo> userList, Integer activityId) {
        // Callers pass a non-empty list; a null list just logs and returns without inserting.
        if (userList == null) {
            logger.info("免费送红包,但是没有有效玩家");
            return;
        }

        List<ActivityQualification> activityQualifications = new ArrayList<>();
        for (UserInfo obj : userList) {
            // Block and amount are the same on every pass, so every user gets the same count, or
            // every user is skipped.
            Integer count = ActivityHelper.getRedCount(block, 1d);
            if (null == count || count== 0) {
                continue;
            }
            ActivityQualification aq = new ActivityQualification();
            aq.setAccount(obj.getAccount());
            aq.setUserId(obj.getUserId() + "");
            aq.setActivityId(activityId);

            aq.setCreateDatetime(new Date());
            // Rows are written already applied with a system auditor, so no manual approval step
            // follows.
            aq.setStatus(QualificationStatus.APPLYED.getType());
            aq.setCount(count);

            aq.setAuditAccount("system");
            aq.setAuditInfo("红包雨活动资格自动审批");
            aq.setAuditDate(new Date());

            Map<String, String> ruleMp = new HashMap<>();
            // The money settings from the rule are stored as JSON in expand only when the helper
            // returns a map.
            ruleMp = ActivityHelper.getRuleRedEnvelopeMoney(block, 1d);

            if (null != ruleMp) {
                aq.setExpand(JsonUtil.toJson(ruleMp));
            }

            activityQualifications.add(aq);
        }
        // All rows go in one batch call; an empty list only logs.
        add(activityQualifications);

    }

    /**
     * 按天模式,则需要从 充值订单 统计当天的充值金额 来计算
     *
     * @param hongbao  活动及规则
     * @param query     日统计的查询条件对象
     */
    private void redEnvelopeStatisticsByDay(ActivityRecordVO hongbao, RechargeOrderHistoryQuery query)
            throws Exception {
        // May return several rows for the same user; these are merged by userId further down.
        List<DayRechargeOrderVO> list = rechargeOrderService.slaveQueryDayRechargeOrderVO(query);

        //查询当天已生成资格的会员
        ActivityQualificationBean ab = new ActivityQualificationBean();
        // The window from yesterday 23:59:59 to today 23:59:59 finds qualifications already
        // granted today, which blocks a second grant if the job runs twice.
        ab.setBeginDate(DateUtil.strToDate(LocalDate.now().plusDays(-1) + DAY_END, "yyyy-MM-dd HH:mm:ss"));
        ab.setEndDate(DateUtil.strToDate(LocalDate.now().toString() + DAY_END, "yyyy-MM-dd HH:mm:ss"));
        List<ActivityQualification> existlist = qualificationService.slaveAllGetActivityQualifications(ab);
        // Keyed by userId as a string; only the presence of a key is checked later.
        Map<String, String> existMap = new HashMap<>();
        if (existlist != null && existlist.size() > 0)
            existlist.forEach(aq -> {
                String s = existMap.put(aq.getUserId(), aq.getAccount());
            });

        if (list != null && list.size() > 0) {
            List<ActivityQualification> activityQualifications = new ArrayList<>();
            //会员等级字符串
            String hyLevel = hongbao.getActivityRecord().getHyLevel();
            // Stays null when hyLevel is blank, which turns off level filtering entirely.
            String[] hyLevelArr = null;
            if (StringUtil.isNotBlank(hyLevel))
                hyLevelArr = hyLevel.split(",");
            List<DayRechargeOrderVO> matchList = new ArrayList<>();
            //如果配置为 存在会员层级的模式,则我们筛选匹配的层级
            for (DayRechargeOrderVO obj : list) {
                // Matching is exact string equality after splitting on commas, so the config "1,
                // 2" yields " 2" and a user at level "2" is rejected.
                if (hyLevelArr != null && hyLevelArr.length > 0 && (!Arrays.asList(hyLevelArr).contains(obj.getUserLevel()))) {
                    logger.info("会员{}在{}层级时,共充值{},不满足活动允许的会员层级", obj.getUserAccount(), obj.getUserLevel(), obj.getDayTotalAmount());
                    continue;
                }
                matchList.add(obj);
            }
            // Sums amounts per user and mutates the first row in place; for example, rows of 100
            // and 50 for one user become a single row of 150.
            Map<Long, DayRechargeOrderVO> map = new HashMap<>();
            for (DayRechargeOrderVO obj : matchList) {
                if (map.containsKey(obj.getUserId())) {
                    DayRechargeOrderVO temp = map.get(obj.getUserId());
                    temp.setDayTotalAmount(temp.getDayTotalAmount() + obj.getDayTotalAmount());
                    map.put(obj.getUserId(), temp);
                } else {
                    map.put(obj.getUserId(), obj);
                }
            }

            /**
             * 遍历会员 过滤生成资格的会员
             */
            String dataStr = DateUtil.getDateToString(new Date());
            map.forEach((userKey, dayOrder) -> {
                Long userid = dayOrder.getUserId();
                // The userId is converted to a string to match the string keys built from existing
                // qualifications.
                if (null != (existMap.get(String.valueOf(userid)))) {
                    logger.info("会员{}在{}已生成过资格", dayOrder.getUserAccount(), dataStr);
                    return;
                }

                // The count comes from the first rule's block applied to the merged daily total; a
                // null or 0 count means the total fell short of every tier.
                Integer count = ActivityHelper.getRedCount(hongbao.getRuleList().get(0).getBlock(),
                        dayOrder.getDayTotalAmount());
                if (null == count || count.intValue()== 0) {
                    logger.info("会员{}在{}共充值{}不满足红包规则", dayOrder.getUserAccount(), dataStr,
                            dayOrder.getDayTotalAmount());
                    return;
                }
                ActivityQualification aq = new ActivityQualification();
                aq.setAccount(dayOrder.getUserAccount());
                aq.setUserId(userid + "");
                // Uses the record's own id, which matches the configured activity id.
                aq.setActivityId(hongbao.getActivityRecord().getId());

                aq.setCreateDatetime(new Date());
                aq.setStatus(QualificationStatus.APPLYED.getType());
                aq.setCount(count);

                aq.setAuditAccount("system");
                aq.setAuditInfo("红包雨活动资格自动审批");
                aq.setAuditDate(new Date());

                Map<String, String> ruleMp = new HashMap<>();
                // Computed from the same block and total as the count, so expand reflects the tier
                // the user reached.
                ruleMp = ActivityHelper.getRuleRedEnvelopeMoney(hongbao.getRuleList().get(0).getBlock(),
                        dayOrder.getDayTotalAmount());

                if (null != ruleMp) {
                    aq.setExpand(JsonUtil.toJson(ruleMp));
                }

                activityQualifications.add(aq);
            });

            // Called even when every user was filtered out; add then only logs.
            add(activityQualifications);
        } else {
            logger.info("没有满足条件的用户,今日红包雨活动没有人有资格");
        }
    }

    /**
     * Inserts all rows in one service call and logs success only when it returns true; a false
     * result passes silently.
     */
    private void add(List<ActivityQualification> activityQualifications) {
        if (activityQualifications != null && activityQualifications.size() > 0) {
            boolean result = qualificationService.addRedEnvelopeActivityQualifications(activityQualifications);
            if (result)
                logger.info("资格统计任务执行完毕,共统计{}个资格", activityQualifications.size());
        } else {
            logger.info("没有满足条件的会员");
        }
    }

    /**
     * 按启用的聊天室红包配置,到了发放时间就生成红包并推送消息
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.activity.chat-redpacket:60000}")
    public void chatRedpacketJob() {
        // Only the first 200 valid configs are fetched, so any beyond that are not processed in
        // this run.
        PageBean page = new PageBean();
        page.setRows(200);
        PageData<ActivityChatRedpacketConfig> data = activityChatRedpacketConfigService
                .getValidActivityChatRedpacketConfig(page, null);
        if (data != null) {
            List<ActivityChatRedpacketConfig> list = data.getData();
            if (list != null && list.size() > 0) {
                for (ActivityChatRedpacketConfig nowTemp : list) {
                    // A config that has already released totalCount packets is skipped.
                    if (nowTemp.getCurrentCount() >= nowTemp.getTotalCount()) {
                        logger.info("聊天室红包已经发完,配置id={},name={}", nowTemp.getId(), nowTemp.getRedpacketName());
                        continue;
                    }

                    Date beginDate = nowTemp.getBeginDatetime();
                    // The next release is the begin time plus interval × currentCount minutes;
                    // with interval 30 and currentCount 2, it is begin + 60 minutes.
                    if (nowTemp.getCurrentCount() != null && nowTemp.getCurrentCount() != 0) {
                        //0的话 beginTime不变,已发过一次的话,需要计算下一个第n次的开始时间
                        int intervalConfigTime = nowTemp.getIntervalConfig() * nowTemp.getCurrentCount();

                        Calendar c = Calendar.getInstance();
                        c.setTime(beginDate);
                        c.add(Calendar.MINUTE, intervalConfigTime);
                        beginDate = c.getTime();
                    }

                    //生成一个过期时间
                    Date now = new Date();
                    // Nothing happens until the computed release time has strictly passed; the
                    // fixed-delay schedule retries about every minute.
                    if (now.after(beginDate)) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(now);
                        // A deadTime of 0 gives a one-year expiry; otherwise the expiry is
                        // deadTime minutes from now, so 10 gives now + 10 minutes.
                        if (nowTemp != null && nowTemp.getDeadTime().equals(0)) {
                            //红包过期时间为0才设置一年后过期
                            c.add(Calendar.YEAR, 1);
                        } else {
                            c.add(Calendar.MINUTE, nowTemp.getDeadTime());
                        }
                        ActivityChatRedpacket activityChatRedpacket = new ActivityChatRedpacket();
                        activityChatRedpacket.setActivityId(nowTemp.getActivityId());
                        activityChatRedpacket.setConsumeCount(0);
                        activityChatRedpacket.setConsumeMoney(0d);
                        activityChatRedpacket.setCount(nowTemp.getCount());
                        activityChatRedpacket.setRedpacketName(nowTemp.getRedpacketName());
                        activityChatRedpacket.setRoomId(nowTemp.getRoomId());
                        activityChatRedpacket.setTotalMoney(nowTemp.getTotalMoney());
                        activityChatRedpacket.setCreateDatetime(now);
                        activityChatRedpacket.setDeadTime(c.getTime());
                        activityChatRedpacket.setCreater("system");
                        // Links the packet back to its config so that the service can track how
                        // many packets the config has released.
                        activityChatRedpacket.setRoomRedpacketId(nowTemp.getId());
                        activityChatRedpacket.setActivityId(nowTemp.getActivityId());
                        try {
                            // The config is passed along with the packet; a null result means
                            // nothing was created, and no message is sent.
                            ActivityChatRedpacket hongbaoObj = activityChatRedpacketService
                                    .insertChatRedpacketService(activityChatRedpacket, nowTemp);
                            if (hongbaoObj != null) {
                                //发消息
                                SendRedPacketMessage crpm = new SendRedPacketMessage();
                                // The message carries the packet id as a string along with total
                                // money, name and room, for chat-room delivery through
                                // QueueManager.
                                crpm.setId(hongbaoObj.getId().toString());
                                crpm.setMoney(hongbaoObj.getTotalMoney());
                                crpm.setName(hongbaoObj.getRedpacketName());
                                crpm.setRoomId(hongbaoObj.getRoomId());
                                QueueManager.push(crpm);
                            }
                        } catch (SQLException e) {
                            // Only SQLException is caught here, so it skips just this config; any
                            // other exception ends the whole run.
                            logger.error("发红包失败configid={},{}", nowTemp.getId(), e);
                        }
                    }
                }
            } else {
                logger.info("没有启用的红包配置one");
            }
        } else {
            logger.info("没有启用的红包配置two");
        }
    }
}
