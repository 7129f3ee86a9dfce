/*
 * Data access for orders_chuan rows, which are found through a parent order id stored in gidm.
 * Rows are tied to ft_result or bk_result by gid, or by league plus settlement home and away teams
 * with a start on the same date or within 12 hours of the game date. The result-join query, the
 * hand resettlement lookup, the count, and the bk query and update all reuse that league, team and
 * time rule.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.OrdersChuan;

import java.util.Date;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class OrdersChuanDao extends MysqlBaseDaoImpl<OrdersChuan, Long> {

  @Override
  public Long save(OrdersChuan orders) throws DataAccessException {
    orders.setCreateDate(new Date());
    orders.setOrderDate(new Date());
    orders.setUpdateTime(new Date());
    return super.save(orders);
  }

  public List<OrdersChuan> queryByOrderId(Long orderId) {
    return buildSelect().addSqlAndArgs(" where gidm = ?", orderId).queryList();
  }

  public List<OrdersChuan> queryChuanOrdersResultByOrderId(Long orderId) {
    SQLUtil sqlUtil = buildSQL();
    // 足球比分
    sqlUtil.addSql(" select c.* from (");
    sqlUtil.addSql(" SELECT ftOrder.*,"
        + "ft.h_half AS hHalfScore,ft.c_half AS cHalfScore,ft.h_full AS hFullScore,ft.c_full AS cFullScore,"
        + "case when ft.id is not null then 1 else 0 end as haveResult"
        + " from orders_chuan ftOrder" + " left join ft_result ft"
        + " on ftOrder.league = ft.league and ftOrder.settleteamh = ft.team_h and ftOrder.settleteamc = ft.team_c"
        + " and (DATEDIFF(ftOrder.start,ft.game_date)=0 OR ABS(TIMESTAMPDIFF(HOUR,ftOrder.start,ft.game_date)) < 12 )"
        + " ");
    // sportstype above 5 takes the ft_result half and below 6 the bk_result half, so each row goes
    // through exactly one join.
    sqlUtil.addSqlAndArgs(" WHERE ftOrder.gidm = ? and ftOrder.sportstype > 5", orderId);
    sqlUtil.addSql("  UNION ALL");
    // 篮球比分
    sqlUtil.addSql(" SELECT bkOrder.*,"
        + "bk.h_half AS hHalfScore,bk.c_half AS cHalfScore,bk.h_full AS hFullScore,bk.c_full AS cFullScore,"
        + "CASE WHEN bk.id IS NOT NULL THEN 1 ELSE 0 END AS haveResult"
        + " FROM orders_chuan bkOrder" + " LEFT JOIN bk_result bk"
        + " ON bkOrder.league = bk.league AND bkOrder.settleteamh = bk.team_h AND bkOrder.settleteamc = bk.team_c"
        + " AND (DATEDIFF(bkOrder.start,bk.game_date)=0 OR ABS(TIMESTAMPDIFF(HOUR,bkOrder.start,bk.game_date)) < 12 )"
        + " ");
    sqlUtil.addSqlAndArgs(" WHERE bkOrder.gidm = ? and bkOrder.sportstype < 6", orderId);
    // GROUP BY orderid keeps one row per order when several result rows match the join.
    sqlUtil.addSql(" ) c GROUP BY c.orderid ");
    return sqlUtil.queryList();
  }

  public List<OrdersChuan> queryChuanOrdersResultByOrderIdNew(Long orderId) {
    SQLUtil sqlUtil = buildSQL();
    // Groups by orderid in the same way, but without joining any results.
    sqlUtil.addSqlAndArgs(" select * from orders_chuan WHERE gidm = ? GROUP BY orderid ", orderId);
    return sqlUtil.queryList();
  }

  public List<OrdersChuan> queryReSettleByHand(long gid, String teamh, String teamc, String league,
      String game_date) {
    SQLUtil sql = buildSelect();
    // Team names are trimmed before comparison, so a null team name throws here. Only rows with
    // status 26 are returned.
    sql.addSqlAndArgs(" where ((gid=?) or (league=? and SettleTeamH=? and SettleTeamC=? )) ",
        new Object[] {gid, league, teamh.trim(), teamc.trim()});
    sql.addSqlAndArgs(
        " and ( DATEDIFF(start,?) = 0 or abs(TIMESTAMPDIFF(HOUR,start,?)) < 12 ) and status = 26 ",
        new Object[] {game_date, game_date});
    return sql.queryList();

  }

  public List<OrdersChuan> queryListBySql(String sql) {
    return buildSQL(sql).queryList();
  }

  public int executeSql(String sql) {
    return buildSQL(sql).execSQL();
  }

  public int queryUnSettleCount() {
    // Counts rows whose status is 0 or 7.
    return buildSelect().addSql(" where status in (0,7) ").queryCount();

  }

  /**
   * Returns a count, not ids, of rows matching by gid or by the league, team and time rule.
   */
  public int queryWaitSettleIdsByResult(FtResult result) {
    SQLUtil sqlUtil = buildSelect();
    sqlUtil.addSql(" where 1=1 ");
    sqlUtil.addSql(
        " and ( gid=? or (league=? and SettleTeamH = ? and SettleTeamC=? and ( DATEDIFF(start,?)=0 or abs(TIMESTAMPDIFF(HOUR,START,?)) < 12 ) ) )");
    sqlUtil.addArgs(new Object[] {result.getGid(), result.getLeague(), result.getTeam_h(),
        result.getTeam_c(), result.getGame_date(), result.getGame_date()});
    return sqlUtil.queryCount();


  }

  /**
   * Unlike the ft_result methods, this match leaves out gid and is limited to SportsType below 6.
   */
  public List<OrdersChuan> queryOrdersByBkParam(BkResult result) {
    SQLUtil sql = buildSelect();
    sql.addSqlAndArgs(
        " where league=? and SettleTeamH = ? and SettleTeamC=? and ( DATEDIFF(start,?)=0 or abs(TIMESTAMPDIFF(HOUR,START,?)) < 12 ) and SportsType < 6 ",
        new Object[] {result.getLeague(), result.getTeam_h(), result.getTeam_c(),
            result.getGame_date(), result.getGame_date()});

    return sql.queryList();

  }

  public int updateOrdersBkResult(BkResult result) {
    StringBuilder builder = new StringBuilder();
    // Packs the scores as home full|away full|home half|away half, so 80, 75, 40 and 38 become
    // 80|75|40|38.
    builder.append(result.getH_full() + "|" + result.getC_full() + "|" + result.getH_half() + "|"
        + result.getC_half());
    // Writes the packed string to every row that matches the bk rule and returns the number of
    // affected rows.
    return buildSQL(
            "update orders_chuan set sport_result = ? where league=? and SettleTeamH = ? and SettleTeamC=? and ( DATEDIFF(start,?)=0 or abs(TIMESTAMPDIFF(HOUR,START,?)) < 12 ) and SportsType < 6  ")
        .addArgs(new Object[] {builder.toString(), result.getLeague(), result.getTeam_h(),
            result.getTeam_c(), result.getGame_date(), result.getGame_date()})
        .execSQL();
  }


}
