/*
 * Pages chat red-packet rows with the inherited select builder, highest id first, optionally
 * narrowed by name and by room_redpacket_id.
 */
package com.cz.gameplat.activity.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.activity.enity.ActivityChatRedpacket;

import org.springframework.stereotype.Repository;

@Repository
public class ActivityChatRedpacketDao extends MysqlBaseDaoImpl<ActivityChatRedpacket, Integer> {
    public PageData<ActivityChatRedpacket> getActivityChatRedpackets(PageBean pageBean, ActivityChatRedpacket bean){
        SQLUtil sql = buildSelect();
        sql.addSql(" WHERE 1=1 ");
        // A blank name adds no filter; a set name is trimmed before the like match.
        if (bean != null && StringUtil.isNotBlank(bean.getRedpacketName())) {
            sql.addSqlLikeAll(" AND redpacket_name like ? ", bean.getRedpacketName().trim());
        }
        if (bean != null && bean.getId() != null) {
            // The bean's own id is matched against room_redpacket_id, not against this table's id
            // column.
            sql.addSqlAndArgs(" AND room_redpacket_id = ? ", bean.getId());
        }
        sql.addOrderBy(null, "id", "desc");
        return sql.queryPage(pageBean);
    }

}
