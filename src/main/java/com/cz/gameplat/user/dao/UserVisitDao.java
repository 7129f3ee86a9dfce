/*
 * Lists user visit records from the user_visit mapping, either as a page or as a full list. Both
 * paths go through getBuilderSql, so they share the filter on user, account, visit type, operator
 * account and visit_time range, and the same sort order.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.bean.QueryUserVisit;
import com.cz.gameplat.user.entity.UserVisit;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserVisitDao extends MysqlBaseDaoImpl<UserVisit, Long> {
    public PageData<UserVisit> queryPage(QueryUserVisit queryBean, PageBean pageBean) throws Exception {
        return getBuilderSql(queryBean).queryPage(pageBean);
    }

    public List<UserVisit> query(QueryUserVisit queryBean) throws Exception {
        return getBuilderSql(queryBean).queryList();
    }

    private SQLUtil getBuilderSql(QueryUserVisit queryBean) {
        // "where 1=1" lets every condition start with "and". The visit_time range is inclusive at
        // both ends because it uses SQL BETWEEN.
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and user_id = ?", queryBean.getUserId())
                .addSqlAndArgs(" and account = ?", queryBean.getUserAccount())
                .addSqlAndArgs(" and visit_type = ?", queryBean.getVisitType())
                .addSqlAndArgs(" and operator_account = ?", queryBean.getOperatorAccount())
                .addSqlAndArgs(" and visit_time between ? and ?", DateUtil.getDateStart(queryBean.getBeginDate()), DateUtil.getDateEnd(queryBean.getEndDate()));
        // Sorting uses operator_time, not the visit_time column that the range filters on, so rows
        // inside the range can appear in a different order from their visit times.
        sqlUtil.addSql(" order by operator_time desc");
        return sqlUtil;
    }
}
