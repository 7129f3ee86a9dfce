/*
 * Manages users' activity qualifications: manual applications, admin review and deletion, paged
 * queries, and spending draw chances for red-envelope, rotary-table and weekend red-packet
 * activities. Activity records and rules are read through ActivityRecordService, and qualification
 * rows are read and written through ActivityQualificationDao. Each paying draw writes a welfare
 * detail through ActivityWelfareDetailService and pushes an in-site message through
 * PushMessageService. The three consume methods and slaveHaveQualification share the "activity"
 * cache under keys of the form activityId_X_userId_Y_date_Z. A consume call therefore refreshes
 * the entry that slaveHaveQualification filled only when it is given the same activity id, user id
 * and date text.
 */
package com.cz.gameplat.activity.service;

import com.alibaba.fastjson.JSONArray;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.activity.bean.ActivityQualificationBean;
import com.cz.gameplat.activity.bean.ActivityRecordBean;
import com.cz.gameplat.activity.bean.ActivityWeekendRedenvelope;
import com.cz.gameplat.activity.bean.ActivityWelfareDetailBean;
import com.cz.gameplat.activity.bean.Prize;
import com.cz.gameplat.activity.constant.ActivityConstant;
import com.cz.gameplat.activity.constant.ActivityStatus;
import com.cz.gameplat.activity.constant.ActivityType;
import com.cz.gameplat.activity.constant.QualificationStatus;
import com.cz.gameplat.activity.dao.ActivityQualificationDao;
import com.cz.gameplat.activity.enity.ActivityQualification;
import com.cz.gameplat.activity.enity.ActivityRecord;
import com.cz.gameplat.activity.enity.ActivityRule;
import com.cz.gameplat.activity.model.ActivityMessage;
import com.cz.gameplat.activity.model.ActivityQualificationVO;
import com.cz.gameplat.activity.model.ActivityRecordVO;
import com.cz.gameplat.activity.util.ActivityHelper;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.PushMessageService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class ActivityQualificationService {
    private static final Logger logger = LoggerFactory.getLogger(ActivityQualificationService.class);

    /**
     * Data access for qualification rows; every qualification read and write in this class goes
     * through it.
     */
    @Autowired
    private ActivityQualificationDao aqd;

    @Autowired
    private ActivityWelfareDetailService welfareDetailService;

    @Autowired
    private PushMessageService pushMessageService;

    @Autowired
    private ActivityRecordService activityRecordService;

    /**
     * Registers a manual application by the user for the activity with this id. The record must
     * exist, have NORMAL status and not be of AUTOMATIC type. If no qualification exists for this
     * user and activity, one APPLYING row is inserted through insertBatch and code 200 is
     * returned. An existing row gives code 500 rather than an exception. user must be non-null,
     * since its id and account are read directly.
     */
    public ActivityMessage applyActivityRecord(Long id, UserInfo user) throws Exception {
        if (id == null) {
            throw new BusinessException("id为空");
        }

        ActivityRecordVO arvo = activityRecordService.slaveGetActivityRecordVO(id);

        if (arvo == null) {
            throw new BusinessException("活动不存在");
        }

        ActivityRecord ar = arvo.getActivityRecord();

        if (!ActivityStatus.NORMAL.getType().equals(ar.getActivityRecordStatus())) {
            throw new BusinessException("活动状态为已完结或者停止");
        }

        if (!ActivityStatus.NORMAL.getType().equals(ar.getActivityRecordStatus())) {
            throw new BusinessException("活动状态为已完结或者停止");
        }

        if (ActivityType.AUTOMATIC.getType().equals(ar.getActivityType())) {
            throw new BusinessException("该活动不需要人工申请");
        }

        ActivityMessage am = new ActivityMessage();
        ActivityQualificationBean aqb = new ActivityQualificationBean();
        // User ids are stored as strings, so the Long id is concatenated into text for the lookup
        // and for the new row.
        aqb.setUserId(user.getUserId() + "");
        aqb.setActivityId(ar.getId());
        // The lookup filters on user and activity only, with no creation date set, so any earlier
        // application for this activity blocks a new one.
        ActivityQualification aqResult = aqd.getActivityQualification(aqb);

        if (aqResult == null) {
            List<ActivityQualification> activityQualifications = new ArrayList<ActivityQualification>();
            ActivityQualification aq = new ActivityQualification();
            aq.setAccount(user.getAccount());
            aq.setUserId(user.getUserId() + "");
            aq.setActivityId(ar.getId());
            aq.setCreateDatetime(new Date());
            aq.setStatus(QualificationStatus.APPLYING.getType());
            activityQualifications.add(aq);
            aqd.insertBatch(activityQualifications);
            am.setCode(200);
            am.setMessage("申请参加活动成功");
        } else {
            am.setCode(500);
            am.setMessage("您已申请该活动");
        }

        return am;
    }

    public PageData<ActivityQualification> slaveGetActivityQualifications(PageBean pageBean, ActivityQualificationBean aqb) {

        return aqd.getActivityQualifications(pageBean, aqb);
    }

    public List<ActivityQualification> slaveAllGetActivityQualifications(ActivityQualificationBean aqb) {

        return aqd.getAllActivityQualifications(aqb);
    }

    /**
     * Saves the passed object as it is, after checking that id and status are present and that a
     * row with that id exists. Unlike updateActivityQualificationStatus, it sets no audit fields
     * and sends no message.
     */
    public ActivityMessage updateActivityQualification(ActivityQualification aqb) throws Exception {

        if (aqb == null) {
            throw new BusinessException("参数为空");
        }

        if (aqb.getId() == null) {
            throw new BusinessException("id为空");
        }

        if (StringUtil.isBlank(aqb.getStatus())) {
            throw new BusinessException("状态为空");
        }

        ActivityQualification aq = aqd.get(aqb.getId());
        if (aq == null) {
            throw new BusinessException("资格不存在");
        }

        aqd.updateObject(aqb);
        ActivityMessage am = new ActivityMessage();
        am.setCode(200);
        am.setMessage("更新活动资格成功");

        return am;
    }

    /**
     * Admin review. The stored row is loaded, and only status and audit info are copied onto it
     * from the bean. The auditor's account and the current time are stamped, and the loaded object
     * is saved with its other fields as read. The owner is then messaged, so aq.getUserId() must
     * parse as a long. The message text uses the bean's activity record name, which this method
     * does not validate.
     */
    public ActivityMessage updateActivityQualificationStatus(ActivityQualificationBean aqb, Admin admin) throws Exception {

        if (aqb == null) {
            throw new BusinessException("参数为空");
        }

        if (aqb.getId() == null) {
            throw new BusinessException("id为空");
        }

        if (StringUtil.isBlank(aqb.getStatus())) {
            throw new BusinessException("状态为空");
        }

        ActivityQualification aq = aqd.get(aqb.getId());
        if (aq == null) {
            throw new BusinessException("资格不存在");
        }

        aq.setStatus(aqb.getStatus());
        aq.setAuditInfo(aqb.getAuditInfo());
        aq.setAuditAccount(admin.getAccount());
        aq.setAuditDate(new Date());
        aqd.updateObject(aq);

        ActivityMessage am = new ActivityMessage();
        am.setCode(200);
        am.setMessage("更新活动资格成功");

        logger.info("操作人:{}更新活动资格记录id:{}状态={}", admin.getAccount(), aqb.getId(), aqb.getStatus());

        pushMessageService.save(Long.parseLong(aq.getUserId()),
                String.format("您参加的%s活动已完成审批,请在我的活动查询具体审批结果", aqb.getActivityRecordName()));

        return am;

    }

    /**
     * Deletes by id, narrowing the Long with intValue before the call. A zero affected-row count
     * gives code 500 rather than an exception, and only successful deletions are logged with the
     * admin's account.
     */
    public ActivityMessage removeActivityQualification(Long id, Admin admin) throws Exception {

        if (id == null) {
            throw new BusinessException("id为空");
        }

        int result = aqd.delete(id.intValue());
        ActivityMessage am = new ActivityMessage();
        if (result > 0) {
            am.setCode(200);
            am.setMessage("删除成功");
            logger.info("操作人:{}删除活动资格id:{}", admin.getAccount(), id);
        } else {
            am.setCode(500);
            am.setMessage("删除失败");
        }

        return am;

    }

    /**
     * Hands the type filter straight to the DAO together with the paging and bean filters.
     */
    public PageData<ActivityQualificationVO> slaveQueryActivityQualificationsInfo(PageBean pageBean,
                  ActivityQualificationBean aqb, String type) throws Exception {

        return aqd.queryActivityQualificationsInfo(pageBean, aqb, type);
    }

    /**
     * Loads every activity record on each call and builds a map from each record's id as text to
     * its name. The DAO receives that map alongside the filter.
     */
    public PageData<ActivityQualificationVO> slaveQueryActivityQualificationsInfo(PageBean pageBean,
                  ActivityQualificationBean aqb) throws Exception {
        // Keys come from toString, so record id 7 becomes "7"; a later record with the same id
        // replaces the earlier name.
        Map map = new HashMap<String,String>();
        List<ActivityRecord> lis = activityRecordService.getAllActivityRecords();
        for(ActivityRecord activityRecord:lis){
            map.put(activityRecord.getId().toString(),activityRecord.getActivityRecordName());
        }
        return aqd.queryActivityQualificationsInfo(pageBean, aqb,map);
    }

    /**
     * Finds the user's qualification for the activity, using the date text parsed as yyyy-MM-dd as
     * the creation-time filter. The cache key embeds the raw date string, so two spellings of the
     * same day produce separate entries.
     */
    @Cacheable(value = "activity", key = "'activityId_'+#activityId+'_userId_'+#userId+'_date_'+#date", condition = "#result != null")
    public ActivityQualification slaveHaveQualification(Long userId, String date, Integer activityId) throws Exception {
        ActivityQualificationBean arb = new ActivityQualificationBean();
        arb.setUserId(userId + "");
        arb.setActivityId(activityId);
        arb.setCreateDatetime(DateUtil.strToDate(date, "yyyy-MM-dd"));

        return aqd.getActivityQualification(arb);
    }

    /**
     * Spends one red-envelope draw worth bonus; a null user returns null. Only a positive bonus
     * changes anything. In that case a welfare detail is built for the activity's first rule and
     * the count is decremented. When the count reaches zero, the qualification is marked USED with
     * a use time and then saved with updateQuelifacationById. If that update affects no row, null
     * is returned and no welfare detail or message is written. A non-positive bonus is logged and
     * aq is returned unchanged. The result is put in the cache under the condition aq.count >= 0.
     */
    @CachePut(value = "activity", key = "'activityId_'+#activityId+'_userId_'+#aq.userId+'_date_'+#today", condition = "#aq.count>=0")
    public ActivityQualification consumeQualification(UserInfo user, ActivityQualification aq, String today, Double bonus, Integer activityId, String requestIp) throws Exception {
        if (user == null) {
            return null;
        }
        ActivityRecordVO hongbao = activityRecordService.slaveGetActivityRecordVO((long) activityId);
        // Only the activity's first rule is used, so an activity whose rule list is empty fails
        // here.
        Integer ruleId = hongbao.getRuleList().get(0).getId();

        if (bonus > 0) {
            // The config text is parsed with Boolean.valueOf, so only "true" in any letter case
            // selects automatic distribution: settled now, with settlement type 0 and status 1.
            // Any other value, including a missing one, leaves the detail pending with settlement
            // type 1 and status 0.
            String isAutoDistribute = activityRecordService.slaveGetActivityConfig("redenvelope_is_auto_distribute");
            ActivityWelfareDetailBean awdb = new ActivityWelfareDetailBean();
            awdb.setUserId(user.getUserId().toString());
            awdb.setActivityId(activityId);
            awdb.setAccount(user.getAccount());
            awdb.setCreateDatetime(new Date());
            awdb.setRuleId(ruleId);
            awdb.setMoney(bonus);
            awdb.setRequestIp(requestIp);
            if (Boolean.valueOf(isAutoDistribute)) {
                awdb.setSettlementCreatetime(new Date());
                awdb.setSettlementType("0");
                awdb.setStatus("1");
            } else {
                awdb.setSettlementType("1");
                awdb.setStatus("0");
            }
            //更新数量
            Integer count = aq.getCount() - 1;
            aq.setCount(count);
            //如果使用完就将改状态
            if (count == 0) {
                aq.setUseCreatetime(new Date());
                aq.setStatus(QualificationStatus.USED.getType());
            }
            // 资格更新失败则本次抽奖无效
            Integer updateResul = aqd.updateQuelifacationById(aq);
            if (updateResul <= 0) {
                logger.info("抽奖无效");
                return null;
            }

            welfareDetailService.addActivityWelfareDetail(awdb);
            //推送站内信
            pushMessageService.save(Long.parseLong(user.getUserId().toString()), String.format("您抽得红包%s,元，稍后为您派奖!", bonus));
            logger.info("用户账号{}抽奖金额为{}", user.getAccount(), bonus);
        } else {
            logger.info("用户id{},规则id{},优惠金额{}不对", user.getUserId(), ruleId, bonus);
        }

        return aq;
    }

    /**
     * Inserts the list through insertBatch in chunks of at most 50000 rows. A null or empty list
     * returns true without touching the DAO. The chunks are subList views of the input, so the
     * list must not be structurally changed while the inserts run.
     */
    public boolean addRedEnvelopeActivityQualifications(List<ActivityQualification> list) {
        if (list == null || list.size() == 0) {
            return true;
        }

        List<List<ActivityQualification>> all = new ArrayList<>();
        int flag = 50000;
        int size = list.size();
        // temp is one more than the number of full chunks. With 120000 items, temp is 3, giving
        // the ranges 0–50000, 50000–100000 and 100000–120000. With exactly 100000, special is
        // true, so the third pass breaks and no empty chunk is added.
        int temp = size / flag + 1;
        boolean special = size % flag == 0 ? true : false;
        List<ActivityQualification> cutList = null;
        for (int i = 0; i < temp; i++) {
            if (i == temp - 1) {
                if (special) {
                    break;
                }
                cutList = list.subList(flag * i, size);
            } else {
                cutList = list.subList(flag * i, flag * (i + 1));
            }
            all.add(cutList);
        }

        for (List<ActivityQualification> t : all) {
            aqd.insertBatch(t);
        }
        return true;
    }


    /**
     * Records a rotary-table result for luckyPrizeId, with money and prize name resolved by
     * ActivityHelper from prizes. A pending welfare detail (settlement type 1, status 0) is
     * written unless the prize is ACTIVITY_THANKS, and a message is pushed in every case. The draw
     * count is then decremented and saved. Finally, the first rule's block is rewritten for the
     * won prize and saved with the activity record; a null user returns null before any of this.
     */
    @CachePut(value = "activity", key = "'activityId_'+#activityId+'_userId_'+#aq.userId+'_date_'+#today", condition = "#aq.count>=0")
    public ActivityQualification consumeRotaryQualification(UserInfo user, ActivityQualification aq, String today, Integer activityId, Integer luckyPrizeId, List<Prize> prizes, ActivityRecordVO arv) throws Exception {
        if (user == null) {
            return null;
        }
        Map<String, Object> r = ActivityHelper.getRotaryTableResult(luckyPrizeId, prizes);
        String money = r.get("money") + "";
        String prizeName = r.get("prizeName") + "";
        Integer ruleId = arv.getRuleList().get(0).getId();
        ActivityWelfareDetailBean awdb = new ActivityWelfareDetailBean();
        awdb.setUserId(user.getUserId().toString());
        awdb.setActivityId(activityId);
        awdb.setAccount(user.getAccount());
        awdb.setCreateDatetime(new Date());
        awdb.setRuleId(ruleId);
        awdb.setMoney(new Double(money));
        awdb.setSettlementType("1");
        awdb.setStatus("0");
        String message = "";
        // The cash-or-prize choice compares the text form of money with "0": any other text gives
        // type 1 with a cash message, and "0" gives type 0 with a prize-name message.
        if (!"0".equals(money)) {
            awdb.setType("1");
            message = String.format("您抽得现金%s元，稍后为您派奖!", money);
        } else {
            awdb.setType("0");
            message = String.format("您抽得奖品%s，稍后为您派奖!", prizeName);
        }
        awdb.setPrize(prizeName);
        // A thank-you result writes no welfare detail, but it still pushes its message and uses up
        // a draw below.
        if (luckyPrizeId.intValue() != ActivityConstant.ACTIVITY_THANKS.intValue()) {//非谢谢参与的时候才添加
            welfareDetailService.addActivityWelfareDetail(awdb);
        }
        //推送站内信
        pushMessageService.save(Long.parseLong(user.getUserId().toString()), message);
        //更新数量
        Integer count = aq.getCount() - 1;
        aq.setCount(count);
        //如果使用完就将改状态
        if (count == 0) {
            aq.setUseCreatetime(new Date());
            aq.setStatus(QualificationStatus.USED.getType());
        }
        synchronized (aq.getId()) {
            aqd.updateObject(aq);
        }
        ActivityRecordBean arb = new ActivityRecordBean();
        arb.setId(activityId);
        ActivityRule ar = arv.getRuleList().get(0);
        // The rule's block is parsed into prizes, updated for the won prize by setPrizes, and
        // written back onto the rule taken from arv. updateActivityRecord then saves it together
        // with a bean that carries only the activity id.
        ar.setBlock(ActivityHelper.setPrizes(luckyPrizeId, ActivityHelper.getPrizes(ar.getBlock())));
        activityRecordService.updateActivityRecord(arb, ar);
        logger.info("用户账号{}抽奖结果为{}", user.getAccount(), message);

        return aq;
    }

    /**
     * Opens one weekend red packet; a null user returns null. With a positive bonus, the method
     * writes a settled welfare detail (settlement type 0, status 1) and messages the user. It then
     * marks myHongbao used, appends it to the caller's wrList and stores wrList as JSON in aq's
     * expand field. A draw is deducted only when every entry in wrList is used and wrList holds as
     * many entries as the rule block defines. For example, a block of 3 packets with 2 opened
     * saves only expand, while the third opening also decrements the count. This cache put has no
     * condition.
     */
    @CachePut(value = "activity", key = "'activityId_'+#activityId+'_userId_'+#aq.userId+'_date_'+#today")
    public ActivityQualification consumeWeekendRedPacketQualification(UserInfo user, ActivityQualification aq, String today, Double bonus, Integer activityId, ActivityWeekendRedenvelope myHongbao, List<ActivityWeekendRedenvelope> wrList) throws Exception {
        if (user == null) {
            return null;
        }
        ActivityRecordVO hongbao = activityRecordService.slaveGetActivityRecordVO((long) activityId);
        Integer ruleId = hongbao.getRuleList().get(0).getId();
        if (bonus > 0) {
            ActivityWelfareDetailBean awdb = new ActivityWelfareDetailBean();
            awdb.setUserId(user.getUserId().toString());
            awdb.setActivityId(activityId);
            awdb.setAccount(user.getAccount());
            awdb.setCreateDatetime(new Date());
            awdb.setRuleId(ruleId);
            awdb.setMoney(bonus);
            awdb.setSettlementType("0");
            awdb.setStatus("1");
            welfareDetailService.addActivityWelfareDetail(awdb);
            //推送站内信
            pushMessageService.save(Long.parseLong(user.getUserId().toString()), String.format("您抽得红包%s元!", bonus));
            myHongbao.setIsUsed("1");
            wrList.add(myHongbao);
            aq.setExpand(JsonUtil.toJson(wrList));
            aqd.updateObject(aq);
            // isAllUsed stays true unless some entry's isUsed is exactly "0"; any other value,
            // null included, counts as used.
            boolean isAllUsed = true;
            for (ActivityWeekendRedenvelope a : wrList) {
                if ("0".equals(a.getIsUsed())) {
                    isAllUsed = false;
                }
            }
            // The first rule's block is parsed as a JSON array of ActivityWeekendRedenvelope to
            // learn how many packets the activity defines.
            List<ActivityWeekendRedenvelope> qujian = JSONArray.parseArray(hongbao.getRuleList().get(0).getBlock(), ActivityWeekendRedenvelope.class);
            if (isAllUsed && qujian != null && qujian.size() == wrList.size()) {
                //更新数量
                Integer count = aq.getCount() - 1;
                aq.setCount(count);
                //如果使用完就将改状态
                if (count == 0) {
                    aq.setUseCreatetime(new Date());
                    aq.setStatus(QualificationStatus.USED.getType());
                }
                synchronized (aq.getId()) {
                    aqd.updateObject(aq);
                }
            }
            logger.info("用户账号{}抽奖金额为{}", user.getAccount(), bonus);
        } else {
            logger.info("用户id{},规则id{},优惠金额{}不对", user.getUserId(), ruleId, bonus);
        }
        return aq;
    }

    /**
     * Passes endTime to the DAO's clear, logging before and after; the log text describes the
     * removed rows as those before endTime.
     */
    public void clearDate(Date endTime) {
        logger.info("开始清理资格数据");
        aqd.clear(endTime);
        logger.info("清理{}之前的资格数据", endTime);
    }

}
