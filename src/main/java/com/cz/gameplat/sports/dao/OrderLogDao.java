/*
 * Reads and purges orders_logs rows by settlement day: one method lists each distinct day before a
 * cutoff, and the other deletes all rows of one given day.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.entity.OrdersLogs;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class OrderLogDao extends MysqlBaseDaoImpl<OrdersLogs, Long> {

  /**
   * 获取早于指定时间的结算日期
   */
  public List<Date> getSettledDateList(String startTime) {
    SQLUtil sqlUtil = buildSQL("SELECT DISTINCT DATE(settleddate) FROM orders_logs WHERE settleddate < ?")
        .addArgs(new Object[] {startTime});
    return sqlUtil.queryRowVal((rowSet, i) -> rowSet.getDate(1));
  }

  public void clearOrdersLogsByDate(String startTime) {
    // startTime is taken as a bare date, and the appended times span the whole day from 00:00:00
    // to 23:59:59.
    SQLUtil sqlUtil = buildSQL("DELETE FROM orders_logs WHERE settleddate between ? and ?")
        .addArgs(new Object[] {startTime + " 00:00:00", startTime + " 23:59:59"});
    sqlUtil.execSQL();
  }
}
