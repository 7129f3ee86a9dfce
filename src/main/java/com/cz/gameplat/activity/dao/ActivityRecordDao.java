/*
 * Pages activity records by the optional filters of an ActivityRecordQueryBean, using the
 * inherited select builder.
 */
package com.cz.gameplat.activity.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.activity.bean.ActivityRecordQueryBean;
import com.cz.gameplat.activity.enity.ActivityRecord;

import org.springframework.stereotype.Repository;

@Repository
public class ActivityRecordDao extends MysqlBaseDaoImpl<ActivityRecord, Integer> {

    /**
     * arb must not be null; each blank or null filter is skipped, so an empty query bean pages the
     * whole table.
     */
    public PageData<ActivityRecord> getActivityRecord(PageBean pageBean, ActivityRecordQueryBean arb){
        MysqlBaseDaoImpl<ActivityRecord, Integer>.SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");
        if(StringUtil.isNotBlank(arb.getActivityRecordStatus())){
            sql.addSqlAndArgs(" AND activity_record_status = ? ", arb.getActivityRecordStatus());
        }
        if(StringUtil.isNotBlank(arb.getHyLevel())){
            // Level and name use the like helper rather than equality, while status and rule id
            // must match exactly.
            sql.addSqlLikeAll(" AND hy_level like ? ", arb.getHyLevel());
        }
        if (StringUtil.isNotBlank(arb.getRecordName())){
            sql.addSqlLikeAll(" AND activity_record_name like ? ", arb.getRecordName());
        }
        if (null != arb.getRuleId()) {
            sql.addSqlAndArgs(" AND rule_id = ? ", arb.getRuleId());
        }
        return sql.queryPage(pageBean);
    }

}
