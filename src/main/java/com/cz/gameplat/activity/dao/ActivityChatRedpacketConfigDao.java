/*
 * Builds paged queries over chat red-packet configurations with the select builder inherited from
 * MysqlBaseDaoImpl. One query filters by optional bean fields; the other lists only rows in state
 * 1 that still have count remaining.
 */
package com.cz.gameplat.activity.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.activity.enity.ActivityChatRedpacketConfig;

import java.util.Arrays;

import org.springframework.stereotype.Repository;

@Repository
public class ActivityChatRedpacketConfigDao extends MysqlBaseDaoImpl<ActivityChatRedpacketConfig, Integer> {
    /**
     * Each condition is added only when its bean field is set, so a null bean returns all rows,
     * highest id first.
     */
    public PageData<ActivityChatRedpacketConfig> getActivityChatRedpacketConfigs(PageBean pageBean, ActivityChatRedpacketConfig bean){
        SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");
        if (bean != null && StringUtil.isNotBlank(bean.getState())) {
            String state=bean.getState();
            // A state of "1,3" becomes state IN the comma-split parts "1" and "3", while a state
            // of "1" becomes a plain equality.
            if(state.contains(",")){
                sql.addSqlIn(" AND state IN ", Arrays.asList(state.split(",")));
            }else{
                sql.addSqlAndArgs(" AND state = ? ", bean.getState());
            }
        }
        if (bean != null && bean.getCurrentCount() != null) {
            sql.addSqlAndArgs(" AND current_count = ? ", bean.getCurrentCount());
        }
        if (bean != null && StringUtil.isNotBlank(bean.getRedpacketName())) {
            sql.addSqlLikeAll(" AND redpacket_name like ? ", bean.getRedpacketName().trim());
        }
        sql.addOrderBy(null, "id", "desc");
        return sql.queryPage(pageBean);
    }

    public PageData<ActivityChatRedpacketConfig> getValidActivityChatRedpacketConfig(PageBean pageBean, ActivityChatRedpacketConfig bean){
        SQLUtil sql = buildSelect();
        // The filter is fixed: only rows in state 1 whose total_count is still greater than
        // current_count are returned, lowest id first.
        sql.addSql(" WHERE 1=1 AND state =1 and total_count>current_count");

        sql.addOrderBy(null, "id", "ASC");
        return sql.queryPage(pageBean);
    }

}
