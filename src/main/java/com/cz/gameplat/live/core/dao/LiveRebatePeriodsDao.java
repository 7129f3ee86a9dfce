/*
 * Queries rebate period records. queryPage lists them with optional name, date and status filters,
 * latest end date first. countByDateRange counts stored periods that a proposed date range
 * overlaps at its start or its end, and can leave out one period by id.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.LiveRebatePeriodReq;
import com.cz.gameplat.live.core.entity.LiveRebatePeriod;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class LiveRebatePeriodsDao extends MysqlBaseDaoImpl<LiveRebatePeriod, Long> {
    public PageData<LiveRebatePeriod> queryPage(LiveRebatePeriodReq liveRebatePeriodReq, PageBean pageBean) {
        SQLUtil sqlUtil = buildSelect().addSql(" WHERE 1 = 1");

        //按照期号模糊查询条件
        if (StringUtils.isNotEmpty(liveRebatePeriodReq.getName())) {
            // The name filter goes through addSqlLikeAll as a LIKE pattern and is added only when
            // the name is non-empty.
            sqlUtil.addSqlLikeAll(" AND name LIKE ?", liveRebatePeriodReq.getName());
        }
        //按照开始时间筛选
        if (liveRebatePeriodReq.getBeginDate() != null) {
            sqlUtil.addSqlAndArgs(" AND begin_date >= STR_TO_DATE(?, '%Y-%m-%d')", liveRebatePeriodReq.getBeginDate());
        }
        //按照截止时间筛选
        if (liveRebatePeriodReq.getEndDate() != null) {
            sqlUtil.addSqlAndArgs(" AND end_date <= STR_TO_DATE(?, '%Y-%m-%d')", liveRebatePeriodReq.getEndDate());
        }
        //按照状态筛选
        if (liveRebatePeriodReq.getStatus() != null) {
            sqlUtil.addSqlAndArgs(" AND status = ?", liveRebatePeriodReq.getStatus());
        }
        //按照截止日期降序
        return sqlUtil.addOrderBy("end_date", null, "DESC").queryPage(pageBean);
    }

    /**
     * A stored period counts when beginDate or endDate falls inside its begin_date to end_date
     * span, ends included: with a stored period from the 1st to the 7th, a range from the 5th to
     * the 10th counts it once. Passing an id leaves the period with that id out of the count.
     */
    public int countByDateRange(Long id, Date beginDate, Date endDate) {
        if (id == null) {
            return buildSelect()
                    .addSqlAndArgs(" WHERE ((begin_date <= ? AND end_date >= ?) OR (begin_date <= ? AND end_date >= ?))",
                            beginDate, beginDate, endDate, endDate)
                    .queryCount();
        } else {
            return buildSelect()
                    .addSqlAndArgs(" WHERE id != ? AND ((begin_date <= ? AND end_date >= ?) OR (begin_date <= ? AND end_date >= ?))",
                            id, beginDate, beginDate, endDate, endDate)
                    .queryCount();
        }
    }

}
