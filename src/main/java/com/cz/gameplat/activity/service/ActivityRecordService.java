/*
 * Manages activity records for the admin side and checks whether a member or activity may take
 * part. Admin methods build an ActivityRecord from a request bean, persist it through the record
 * DAO and log the operator's account. Reads build an ActivityRecordVO by joining a record with the
 * rules listed in its semicolon-separated rule id field, fetched through ActivityRuleService. The
 * remove, status-update and both update methods share the "activity" cache key
 * 'ActivityRecordVO'+id with that reader. A delete evicts the entry, and each update re-reads the
 * VO and stores it under the same key. The check methods throw BusinessException to stop a member
 * or activity that may not take part.
 */
package com.cz.gameplat.activity.service;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.activity.bean.ActivityRecordBean;
import com.cz.gameplat.activity.bean.ActivityRecordQueryBean;
import com.cz.gameplat.activity.constant.ActivityStatus;
import com.cz.gameplat.activity.constant.ActivityType;
import com.cz.gameplat.activity.dao.ActivityRecordDao;
import com.cz.gameplat.activity.dao.ActivityRuleDao;
import com.cz.gameplat.activity.enity.ActivityRecord;
import com.cz.gameplat.activity.enity.ActivityRule;
import com.cz.gameplat.activity.model.ActivityMessage;
import com.cz.gameplat.activity.model.ActivityRecordVO;
import com.cz.gameplat.sports.util.Helper;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class ActivityRecordService {

    private static final Logger logger = LoggerFactory.getLogger(ActivityRecordService.class);

    @Autowired
    private ActivityRecordDao ard;
    @Autowired
    private ActivityRuleService ruleService;
    @Autowired
    private ConfigService configService;
    @Autowired
    private ActivityRuleDao ruleDao;

    public ActivityRecord get(Integer id) throws Exception {
        return ard.get(id);
    }

    public PageData<ActivityRecord> slaveGetActivityRecords(PageBean pageBean, ActivityRecordQueryBean arb) throws Exception {
        PageData<ActivityRecord> result = ard.getActivityRecord(pageBean, arb);
        result.getData().stream().forEach(i -> {
        });
        return result;
    }

    /**
     * 新增活动
     *
     * @param arb
     * @param admin
     * @return
     * @throws Exception
     */
    public ActivityMessage addActivityRecord(ActivityRecordBean arb, Admin admin) throws Exception {

        // Only creation fields are set here; the status always starts as NORMAL, and a blank
        // activity type falls back to MANPOWER.
        ActivityRecord ar = new ActivityRecord();
        ar.setCreateDatetime(new Date());
        ar.setCreater(admin.getAccount());
        ar.setBeginDatetime(arb.getBeginDatetime());
        ar.setActivityRecordDesc(arb.getActivityRecordDesc());
        ar.setEndDatetime(arb.getEndDatetime());
        ar.setHyLevel(arb.getHyLevel());
        ar.setIamgeUrl(arb.getIamgeUrl());
        ar.setActivityRecordName(arb.getActivityRecordName());
        ar.setActivityRecordTitle(arb.getActivityRecordTitle());
        ar.setActivityType(StringUtil.isNotBlank(arb.getActivityType()) ? arb.getActivityType() : ActivityType.MANPOWER.getType());
        ar.setActivityRecordStatus(ActivityStatus.NORMAL.getType());
        ar.setRuleId(arb.getRuleId());

        // save returns the new record's id, which is handed back as the message code rather than a
        // status code such as 200.
        Number result = ard.save(ar);
        ActivityMessage am = new ActivityMessage();
        am.setCode(result.intValue());
        am.setMessage("新增活动成功");
        logger.info("操作人:{}新增活动id:{}", admin.getAccount(), result);
        return am;
    }

    /**
     * 删除活动
     *
     * @param id
     * @param admin
     * @return
     * @throws Exception
     */
    @CacheEvict(value = "activity", key = "'ActivityRecordVO'+#id")
    public ActivityMessage removeActivityRecord(Long id, Admin admin) throws Exception {
        if (id == null) {
            throw new BusinessException("id为空");
        }
        int result = ard.delete(id.intValue());
        ActivityMessage am = new ActivityMessage();
        // Any non-negative count is treated as success, so a delete that matched zero rows still
        // reports 200.
        if (result >= 0) {
            am.setCode(200);
            am.setMessage("删除成功");

            logger.info("操作人:{}删除活动id:{}", admin.getAccount(), id);
        } else {
            am.setCode(500);
            am.setMessage("删除失败");
        }
        return am;
    }

    /**
     * 修改活动状态
     *
     * @param id
     * @param status
     * @param admin
     * @return
     * @throws Exception
     */
    @CachePut(value = "activity", key = "'ActivityRecordVO'+#id")
    public ActivityRecordVO updateActivityRecordStatus(Long id, String status, Admin admin) throws Exception {
        if (id == null) {
            throw new BusinessException("id为空");
        }
        if (StringUtil.isBlank(status)) {
            throw new BusinessException("状态为空");
        }
        // Only the status column is written; the record is then re-read so the cache entry under
        // this id holds the new status.
        ard.updateField("activity_record_status", status, id.intValue());
        logger.info("操作人:{}更新活动记录id:{}状态={}", admin.getAccount(), id, status);
        return this.slaveGetActivityRecordVO(id);
    }

    /**
     * 修改活动信息
     *
     * @param arb
     * @param admin
     * @return
     * @throws Exception
     */
    @CachePut(value = "activity", key = "'ActivityRecordVO'+#arb.id", condition = "#arb.id!=null")
    public ActivityRecordVO updateActivityRecord(ActivityRecordBean arb, Admin admin) throws Exception {
        if (arb == null || arb.getId() == null) {
            throw new BusinessException("数据非法");
        }
        // A fresh entity carries every editable field from the bean plus update time and updater;
        // creation time and creator are not set here.
        ActivityRecord ar = new ActivityRecord();
        ar.setActivityRecordTitle(arb.getActivityRecordTitle());
        ar.setIamgeUrl(arb.getIamgeUrl());
        ar.setHyLevel(arb.getHyLevel());
        ar.setEndDatetime(arb.getEndDatetime());
        ar.setBeginDatetime(arb.getBeginDatetime());
        ar.setActivityRecordDesc(arb.getActivityRecordDesc());
        ar.setRuleId(arb.getRuleId());
        ar.setId(arb.getId());
        ar.setUpdateDatetime(new Date());
        ar.setUpdater(admin.getAccount());
        ar.setActivityRecordName(arb.getActivityRecordName());
        ar.setActivityType(arb.getActivityType());
        ar.setActivityRecordStatus(arb.getActivityRecordStatus());
        ard.updateObject(ar);

        logger.info("操作人:{}更新活动信息id:{}", admin.getAccount(), ar.getId());
        // The re-read VO is what @CachePut stores under the bean's id.
        return this.slaveGetActivityRecordVO(ar.getId().longValue());
    }

    /**
     * 更新活动规则的内容
     * @param arb
     * @param ar
     * @return
     * @throws Exception
     */
    @CachePut(value = "activity", key = "'ActivityRecordVO'+#arb.id", condition = "#arb.id!=null")
    public ActivityRecordVO updateActivityRecord(ActivityRecordBean arb, ActivityRule ar) throws Exception {
        if (arb == null || arb.getId() == null) {
            throw new BusinessException("数据非法");
        }
        //更新活动规则
        ruleDao.updateObject(ar);

        ActivityMessage am = new ActivityMessage();
        am.setCode(ar.getId());
        am.setMessage("更新活动信息成功");
        return this.slaveGetActivityRecordVO(arb.getId().longValue());
    }

    /**
     * 获取活动配置
     *
     * @param key
     * @return
     */
    public String slaveGetActivityConfig(String key) {
        // A blank key, or a key absent from the "activity_config" group, yields an empty string
        // rather than null; the first matching entry wins.
        if (StringUtil.isBlank(key)) {
            return "";
        }
        List<Config> list = configService.getList("activity_config");
        for (Config c : list) {
            if (key.equals(c.getConfigKey())) {
                return c.getConfigValue();
            }
        }
        return "";
    }

    @Cacheable(value = "activity", key = "'ActivityRecordVO'+#id", condition = "#result != null")
    public ActivityRecordVO slaveGetActivityRecordVO(Long id) throws Exception {
        if (id == null) {
            throw new BusinessException("数据非法");
        }
        // Stays null when no record has this id, so callers such as checkActvity receive null.
        ActivityRecordVO arv = null;
        ActivityRecord ar = ard.get(id.intValue());
        if (ar != null) {
            arv = new ActivityRecordVO();
            arv.setActivityRecord(ar);
            String ruleId = ar.getRuleId();
            if (StringUtil.isNotBlank(ruleId)) {
                List<Integer> ids = new ArrayList<>();
                // Example: ruleId "3;7" gives ids [3, 7]; trailing semicolons are dropped by
                // split, but a segment that is not an integer, such as the empty one in "3;;7",
                // makes new Integer throw NumberFormatException.
                String[] ruleArray = ruleId.split(";");
                for (String str : ruleArray) {
                    ids.add(new Integer(str));
                }
                // All listed rules are loaded in one lookup by id list.
                List<ActivityRule> ruleList = ruleService.slaveGetActivityRules(ids);
                arv.setRuleList(ruleList);
            }

        }
        return arv;
    }

    /**
     * Package-private, so only classes in this package can load every record at once.
     */
    List<ActivityRecord> getAllActivityRecords() {
        return ard.queryAll();
    }

    /**
     * 检验用户
     *
     * @param user
     * @throws BusinessException
     */
    public void checkUserAuth(UserInfo user) throws BusinessException {
        // Only the TEST and VHY types are rejected here; HY and any other type go on to the
        // blacklist check.
        if (!SysUserTypes.HY.getCode().equals(user.getType())) {
            if (SysUserTypes.TEST.getCode().equals(user.getType())) {
                throw new BusinessException("试玩会员不能参加活动");
            } else if (SysUserTypes.VHY.getCode().equals(user.getType())) {
                throw new BusinessException("推广会员不能参加活动");
            }
        }
        // 会员黑名单限制
        String blackList = this.slaveGetActivityConfig("activity_balcklist");
        if (StringUtil.isNotBlank(blackList) && Helper.checkUserInBlackList(user.getAccount(), blackList)) {
            throw new BusinessException("不符合该活动资格!");
        }
    }

    /**
     * 检查活动是否开启
     *
     * @param arv
     * @throws BusinessException
     */
    public void checkActvity(ActivityRecordVO arv) throws BusinessException {
        if (arv == null) {
            throw new BusinessException("无该活动");
        }
        // Only NORMAL status admits entry; a non-null VO from slaveGetActivityRecordVO always
        // carries its record, so getActivityRecord is not null here.
        if (!ActivityStatus.NORMAL.getType().equals(arv.getActivityRecord().getActivityRecordStatus())) {
            throw new BusinessException("活动未开启");
        }
    }

}
