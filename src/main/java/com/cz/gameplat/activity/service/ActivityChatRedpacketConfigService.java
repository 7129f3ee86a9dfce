/*
 * Admin-side management of chat red-packet configs. Paged reads go straight to the DAO, while add,
 * update and delete change the stored config. Adding validates the begin time and binds the config
 * to the activity whose id comes from the redenvelope_chat setting, after that activity passes
 * checkActvity. A new config starts with count 0 and state "1". Deleting keeps the row and only
 * sets its state to "2".
 */
package com.cz.gameplat.activity.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.activity.dao.ActivityChatRedpacketConfigDao;
import com.cz.gameplat.activity.enity.ActivityChatRedpacketConfig;
import com.cz.gameplat.activity.model.ActivityRecordVO;
import com.cz.gameplat.sys.entity.Admin;

import java.sql.SQLException;
import java.time.Instant;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActivityChatRedpacketConfigService {

    @Autowired
    private ActivityChatRedpacketConfigDao activityChatRedpacketConfigDao;

    @Autowired
    private ActivityRecordService recordService;

    public PageData<ActivityChatRedpacketConfig> slaveGetActivityChatRedpacketConfig(PageBean pageBean,
            ActivityChatRedpacketConfig bean) {
        return activityChatRedpacketConfigDao.getActivityChatRedpacketConfigs(pageBean, bean);
    }

    public PageData<ActivityChatRedpacketConfig> getValidActivityChatRedpacketConfig(PageBean pageBean,
            ActivityChatRedpacketConfig bean) {
        return activityChatRedpacketConfigDao.getValidActivityChatRedpacketConfig(pageBean, bean);
    }

    public void addActivityChatRedpacketConfig(ActivityChatRedpacketConfig arb, Admin admin) throws Exception {
        if (arb == null) {
            throw new BusinessException("数据为空");
        }
        Date now = Date.from(Instant.now());
        Date compareDate = arb.getBeginDatetime();

        if (compareDate != null) {
            // The begin time must be strictly after now; a time equal to now also throws.
            if (!now.before(compareDate)) {
                throw new BusinessException("开始发送红包的时间,不能早于当前时间");
            }
        } else {
            // Without a begin time the config starts immediately.
            arb.setBeginDatetime(new Date());
        }

        Integer activityId = new Integer(recordService.slaveGetActivityConfig("redenvelope_chat"));
        ActivityRecordVO arv = recordService.slaveGetActivityRecordVO(activityId.longValue());
        // If this check throws, nothing below runs and no config is saved.
        recordService.checkActvity(arv);
        arb.setCreater(admin.getAccount());
        arb.setCurrentCount(0);
        arb.setState("1");
        arb.setActivityId(activityId);
        arb.setCreateDatetime(new Date());
        activityChatRedpacketConfigDao.save(arb);
    }

    public void updateActivityChatRedpacketConfig(ActivityChatRedpacketConfig arb, Admin admin) throws SQLException {
        // The creator field is replaced with the editing admin's account before the update.
        arb.setCreater(admin.getAccount());
        activityChatRedpacketConfigDao.updateObject(arb);
    }


    public void delActivityChatRedpacketConfig(Integer id, Admin admin) throws Exception {
        if (id == null) {
            throw new BusinessException("id为空");
        }
        ActivityChatRedpacketConfig config = activityChatRedpacketConfigDao.get(id);
        // A missing record is rejected with the same message as a null id.
        if (config == null) {
            throw new BusinessException("id为空");
        }
        // Soft delete: the row stays and only its state becomes "2".
        config.setState("2");
        activityChatRedpacketConfigDao.updateObject(config);

    }
}
