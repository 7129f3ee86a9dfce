/*
 * Manages activity rules for the admin side: rules are created, edited, status-changed and deleted
 * through the rule DAO, with the operator's account logged. Before deleting a rule, or setting its
 * status to "1", the code queries the activity record DAO for records whose rule id matches. If
 * any exist, it refuses with BusinessException. The id-list lookup serves ActivityRecordService
 * when it expands a record's rule ids into rule objects.
 */
package com.cz.gameplat.activity.service;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.activity.bean.ActivityRecordQueryBean;
import com.cz.gameplat.activity.bean.ActivityRuleBean;
import com.cz.gameplat.activity.bean.ActivityRuleQueryBean;
import com.cz.gameplat.activity.constant.ActivityStatus;
import com.cz.gameplat.activity.dao.ActivityRecordDao;
import com.cz.gameplat.activity.dao.ActivityRuleDao;
import com.cz.gameplat.activity.enity.ActivityRecord;
import com.cz.gameplat.activity.enity.ActivityRule;
import com.cz.gameplat.activity.model.ActivityMessage;
import com.cz.gameplat.sys.entity.Admin;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 规则
 */
@Service
public class ActivityRuleService {

    private static final Logger logger = LoggerFactory.getLogger(ActivityRuleService.class);

    @Autowired
    private ActivityRuleDao ard;
    @Autowired
    private ActivityRecordDao acd;

    public PageData<ActivityRule> slaveGetActivityRules(PageBean pageBean, ActivityRuleQueryBean arb) {
        PageData<ActivityRule> result = ard.getActivityRule(pageBean, arb);
        return result;
    }

    /**
     * Fetches every rule whose id is in the list with a single IN lookup on the id column.
     */
    public List<ActivityRule> slaveGetActivityRules(List<Integer> ids){
        return ard.getByFieldIn("id", ids);
    }

    /**
     * A null id is rejected up front; otherwise the id is narrowed to int for the DAO lookup.
     */
    public ActivityRule slaveGetActivityRule(Long id) throws Exception {
        if (id == null) {
            throw new BusinessException("id为空");
        }
        return ard.get(id.intValue());
    }

    /**
     * 新增规则
     *
     * @param arb
     * @param admin
     * @return
     * @throws Exception
     */
    public ActivityMessage addActivityRule(ActivityRuleBean arb, Admin admin) throws Exception {

        // New rules always start with NORMAL status; the returned message code is the saved rule's
        // generated id.
        ActivityRule ar = new ActivityRule();
        ar.setActivityRuleTitle(arb.getActivityRuleTitle());
        ar.setBlock(arb.getBlock());
        ar.setCount(arb.getCount());
        ar.setCreateDatetime(new Date());
        ar.setCreater(admin.getAccount());
        ar.setGameType(arb.getGameType());
        ar.setCycle(arb.getCycle());
        ar.setPointerType(arb.getPointerType());
        ar.setActivityRuleStatus(ActivityStatus.NORMAL.getType());
        Number result = ard.save(ar);

        ActivityMessage am = new ActivityMessage();
        am.setCode(result.intValue());
        am.setMessage("新增活动规则成功");
        logger.info("操作人:{}新增活动规则id:{}", admin.getAccount(), result);
        return am;
    }

    /**
     * 删除规则
     *
     * @param id
     * @param admin
     * @return
     * @throws Exception
     */
    public ActivityMessage removeActivityRule(Long id, Admin admin) throws Exception {
        if (id == null) {
            throw new BusinessException("id为空");
        }

        // In-use check: a default PageBean page is enough because only the total count of matching
        // records is read.
        ActivityRecordQueryBean aq = new ActivityRecordQueryBean();
        aq.setRuleId(id);

        PageData< ActivityRecord> pd = acd.getActivityRecord(new PageBean(), aq);
        if(pd.getTotalCount()>0){
            throw new BusinessException("该规则已经被使用，不能删除");
        }

        int result = ard.delete(id.intValue());
        ActivityMessage am = new ActivityMessage();
        // Any non-negative result reports success, including a delete that removed no row.
        if (result >= 0) {
            am.setCode(200);
            am.setMessage("删除成功");

            logger.info("操作人:{}删除活动规则id:{}", admin.getAccount(), id);
        } else {
            am.setCode(500);
            am.setMessage("删除失败");
        }
        return am;
    }

    /**
     * 修改规则状态
     *
     * @param id
     * @param status
     * @param admin
     * @return
     * @throws Exception
     */
    public ActivityMessage updateActivityRuleStatus(Long id, String status, Admin admin) throws Exception {
        if (id == null) {
            throw new BusinessException("id为空");
        }
        if (StringUtil.isBlank(status)) {
            throw new BusinessException("状态为空");
        }

        // Only the value "1" triggers the in-use check; every other status is written without
        // consulting records.
        if(status.equals("1")){
            ActivityRecordQueryBean aq = new ActivityRecordQueryBean();
            aq.setRuleId(id);

            PageData< ActivityRecord> pd = acd.getActivityRecord(new PageBean(), aq);
            if(pd.getTotalCount()>0){
                throw new BusinessException("该规则已经被使用，不能禁用");
            }
        }
        Number result = ard.updateField("activity_rule_status", status, id.intValue());
        ActivityMessage am = new ActivityMessage();
        // The message code is whatever number the DAO returns from updateField.
        am.setCode(result.intValue());
        am.setMessage("更新活动规则状态成功");
        logger.info("操作人:{}更新活动规则id:{}状态={}", admin.getAccount(), id, status);
        return am;
    }

    /**
     * 修改规则信息
     *
     * @param arb
     * @param admin
     * @return
     * @throws Exception
     */
    public ActivityMessage updateActivityRule(ActivityRuleBean arb, Admin admin) throws Exception {
        if (arb == null || arb.getId() == null) {
            throw new BusinessException("数据非法");
        }
        // Only the editable fields and the id are copied; creation time and creator are left
        // unset.
        ActivityRule ar = new ActivityRule();
        ar.setActivityRuleTitle(arb.getActivityRuleTitle());
        ar.setBlock(arb.getBlock());
        ar.setCount(arb.getCount());
        ar.setGameType(arb.getGameType());
        ar.setCycle(arb.getCycle());
        ar.setPointerType(arb.getPointerType());
        // Every edit resets the status to NORMAL, whatever status the rule had before.
        ar.setActivityRuleStatus(ActivityStatus.NORMAL.getType());
        ar.setId(arb.getId());
        ard.updateObject(ar);

        ActivityMessage am = new ActivityMessage();
        am.setCode(ar.getId());
        am.setMessage("更新活动规则成功");
        logger.info("操作人:{}更新活动规则id:{}", admin.getAccount(), ar.getId());
        return am;
    }
}
