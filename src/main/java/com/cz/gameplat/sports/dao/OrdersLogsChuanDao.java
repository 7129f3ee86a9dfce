/*
 * Reads and purges rows of orders_chuan_logs, where each row is one leg and gidm holds the parent
 * order id. The lookups return one order's legs, either plain or joined to match scores. The
 * housekeeping pair lets a caller first list the distinct settlement days before a cutoff and then
 * delete one day at a time.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.entity.OrdersLogsChuan;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class OrdersLogsChuanDao extends MysqlBaseDaoImpl<OrdersLogsChuan, Long> {

    public List<OrdersLogsChuan> queryByOrderId(Long orderId) {
        return buildSelect().addSqlAndArgs(" where gidm = ?", orderId).queryList();
    }

    /**
     * A leg with sportstype above 5 is matched against ft_result, and one with sportstype below 6
     * against bk_result, so a leg with a non-null type falls into exactly one half of the UNION
     * ALL. A result row matches on league and both settlement team names when the dates are the
     * same day or the start times differ by under 12 hours. haveResult is 1 when such a row was
     * found and 0 otherwise. Grouping on orderid collapses several matching result rows to one row
     * per orderid.
     */
    public List<OrdersLogsChuan> queryChuanOrdersResultByOrderId(Long orderId) {
        SQLUtil sqlUtil = buildSQL();
        sqlUtil.addSql(" select c.* from (");
        sqlUtil.addSql(" SELECT ftOrder.*,ft.h_half AS hHalfScore,ft.c_half AS cHalfScore,ft.h_full AS hFullScore,ft.c_full AS cFullScore,case when ft.id is not null then 1 else 0 end as haveResult from orders_chuan_logs ftOrder " +
                "left join ft_result ft on ftOrder.league = ft.league and ftOrder.settleteamh = ft.team_h and ftOrder.settleteamc = ft.team_c and (DATEDIFF(ftOrder.start,ft.game_date)=0 OR ABS(TIMESTAMPDIFF(HOUR,ftOrder.start,ft.game_date)) < 12 ) ");
        sqlUtil.addSqlAndArgs(" WHERE ftOrder.gidm = ? and ftOrder.sportstype > 5", orderId);
        sqlUtil.addSql("  UNION ALL");
        sqlUtil.addSql(" SELECT bkOrder.*,bk.h_half AS hHalfScore,bk.c_half AS cHalfScore,bk.h_full AS hFullScore,bk.c_full AS cFullScore,CASE WHEN bk.id IS NOT NULL THEN 1 ELSE 0 END AS haveResult FROM orders_chuan_logs bkOrder LEFT JOIN bk_result bk ON bkOrder.league = bk.league AND bkOrder.settleteamh = bk.team_h AND bkOrder.settleteamc = bk.team_c AND (DATEDIFF(bkOrder.start,bk.game_date)=0 OR ABS(TIMESTAMPDIFF(HOUR,bkOrder.start,bk.game_date)) < 12 ) ");
        sqlUtil.addSqlAndArgs(" WHERE bkOrder.gidm = ? and bkOrder.sportstype < 6", orderId);
        sqlUtil.addSql(" ) c GROUP BY c.orderid");
        return sqlUtil.queryList();
    }

    public List<OrdersLogsChuan> queryChuanOrdersResultByOrderIdNew(Long orderId) {
        SQLUtil sqlUtil = buildSQL();
        // Same legs as queryByOrderId but without scores, with one row per orderid.
        sqlUtil.addSqlAndArgs(" select * from orders_chuan_logs WHERE gidm = ? GROUP BY orderid ", orderId);
        return sqlUtil.queryList();
    }

    public List<Date> getSettledDateList(String startTime) {
        // Returns each calendar day, time dropped, that has legs settled strictly before
        // startTime, listed once.
        SQLUtil sqlUtil = buildSQL("SELECT DISTINCT DATE(settleddate) FROM orders_chuan_logs WHERE settleddate < ?")
                .addArgs(startTime);
        return sqlUtil.queryRowVal((rs, rn) -> rs.getDate(1));
    }

    public void clearOrdersChuanLogsByDate(String startTime) {
        // startTime must be a bare day string, because the range is built by appending 00:00:00
        // and 23:59:59 to it; both ends are inclusive.
        SQLUtil sqlUtil = buildSQL("DELETE FROM orders_chuan_logs WHERE settleddate between ? and ?")
                .addArgs(startTime + " 00:00:00", startTime + " 23:59:59");
        sqlUtil.execSQL();
    }

}
