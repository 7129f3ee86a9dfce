/*
 * Builds and runs SQL for bet reporting. The profit detail methods read status=1 bets from
 * user_bet and from a second source chosen by routedUserBetTable, combined with union all. The
 * same filter text goes into both halves. batchInsert and the two remove methods maintain
 * user_bet_report per game turn or per stat day. queryList, queryPage and getStatTimeList read
 * that table back. The game win/lose methods sum user_bet_day_report joined to game, limited to
 * user_type 'HY' and a stat_time range. Every query is built on the SQLUtil returned by buildSQL
 * and runs inside the same call.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.IntegerArrayUtils;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.entity.UserBetV0;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.bean.ReportGameWinLoseDetailVO;
import com.cz.gameplat.report.bean.ReportGameWinLoseVO;
import com.cz.gameplat.report.entity.ReportUserBet;
import com.cz.gameplat.report.req.ReportGameWinLoseReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

/**
 * Reads and writes user_bet_report. Detail queries also read user_bet together with the user's
 * routed table user_bet_N (every shard when no user is given), and the game win/lose reports read
 * user_bet_day_report.
 */
@Repository
public class ReportUserBetDao extends MysqlBaseDaoImpl<ReportUserBet, Long> {

   /**
    * The table of the second half of the detail unions: the user's routed table user_bet_N, or
    * without a user id all shards user_bet_0 .. user_bet_(TABLE_SIZE - 1) as one derived table.
    */
   private static String routedUserBetTable(Long userId) {
      if (userId != null) {
         return "user_bet_" + CloudatlasShardUtils.getRouteTableIndex(userId);
      }
      StringBuilder shards = new StringBuilder("(");
      // Worked example: if TABLE_SIZE were 3, the result is "(select * from user_bet_0 union all
      // select * from user_bet_1 union all select * from user_bet_2) ub". The caller can append "
      // where 1=1" straight after the alias.
      for (int i = 0; i < CloudatlasShardUtils.TABLE_SIZE; i++) {
         shards.append(i == 0 ? "" : " union all ").append("select * from user_bet_").append(i);
      }
      return shards.append(") ub").toString();
   }

   /**
    * Sums the status=1 bets in user_bet and in the user's routed table (all shards without a user
    * id) into one row. IFNULL turns empty sums into 0, so a query that matches no rows still
    * returns a row of zeros.
    */
   public UserBet querySumProfitDetail(QueryReport queryReport) throws Exception{
      // One where string is appended to both halves of the union, so every filter applies to
      // user_bet and to the routed table alike.
      StringBuilder where = new StringBuilder();
      if (queryReport.getUserId() != null) {
         where.append(" and user_id = " + queryReport.getUserId());
      }
      where.append(" and status=1");
      if (StringUtils.isNotBlank(queryReport.getGameIds())) {
         // only the parsed numeric ids go into the SQL text
         where.append(" and alias_id in(" + StringUtils.join(IntegerArrayUtils.split2IntArray(queryReport.getGameIds(), ","), ',') + ")");
      }
      // A date filter is added only when both dates are set; one date alone filters nothing. When
      // isDateTime is true, add_time is compared to the second. Otherwise stat_time is compared by
      // day, so equal begin and end dates select that single day.
      if (queryReport.getBeginDate() != null && queryReport.getEndDate() != null) {
         if(queryReport.getIsDateTime() != null && queryReport.getIsDateTime()) {
            where.append(" and add_time between '" + DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd HH:mm:ss")
                  + "' and '" + DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd HH:mm:ss") + "'");
         }else{
            where.append(" and stat_time between '" + DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd")
                  + "' and '" + DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd") + "'");
         }


      }
      // Both halves select these five columns in the same order, because union all lines the
      // columns up by position and not by name.
      String fileds = "total_money, reward, draw_money, rebate_money, rebate";

      SQLUtil sql = buildSQL();
      sql.addSql("select IFNULL(SUM(total_money),0) as totalMoney, IFNULL(SUM(reward),0) as reward, IFNULL(SUM(draw_money),0) as drawMoney, IFNULL(SUM(rebate_money),0) as rebateMoney, IFNULL(SUM(rebate),0) as rebate"
            + " from (");
      sql.addSql("select " + fileds + " from user_bet where 1=1");
      sql.addSql(where.toString());
      sql.addSql(" union all ");
      // The table suffix is derived from the user id, so with a user id the second half reads only
      // that user's routed table. Without one it reads all shards.
      sql.addSql("select " + fileds + " from " + routedUserBetTable(queryReport.getUserId()) + " where 1=1");
      sql.addSql(where.toString());
      sql.addSql(") a");

      List<UserBet> list = sql.queryList(UserBet.class);
      if(list == null || list.size() == 0){
         return null;
      }else{
         return list.get(0);
      }
   }

   /**
    * Pages the status=1 bets from user_bet and the routed table, newest add_time first. Bets that
    * share a game, turn, category name, bet info and position choice become one row. That row
    * carries their count and summed money.
    */
   public PageData<UserBetV0> queryProfitDetail(QueryReport queryReport, PageBean page) throws Exception {
      StringBuilder where = new StringBuilder();
      List<Object> whereArgs = new ArrayList<>();
      // The user id and game id are written into the SQL text. The turn number and category code
      // become ? placeholders, and their values are collected in whereArgs in the same order.
      if (queryReport.getUserId() != null) {
         where.append(" and user_id = " + queryReport.getUserId());
      }
      where.append(" and status=1");
      if (queryReport.getGameId() != null) {
         where.append(" and game_id = " + queryReport.getGameId());
      }
      if (StringUtil.isNotBlank(queryReport.getTurnNum())) {
         where.append(" and turn_num = ?");
         whereArgs.add(queryReport.getTurnNum());
      }
      if (StringUtil.isNotBlank(queryReport.getCateCode())) {
         where.append(" and cate_code = ?");
         whereArgs.add(queryReport.getCateCode());
      }
      // Unlike querySumProfitDetail, the day mode here still filters add_time. The begin date goes
      // through getDateStart and the end date through getDateEnd, and both are formatted with a
      // time of day.
      if (queryReport.getBeginDate() != null && queryReport.getEndDate() != null) {
         if(queryReport.getIsDateTime() != null && queryReport.getIsDateTime()) {
            where.append(" and add_time between '" + DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd HH:mm:ss")
                  + "' and '" + DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd HH:mm:ss") + "'");
         }else{
            where.append(" and add_time between '" + DateUtil.dateToStr(DateUtil.getDateStart(queryReport.getBeginDate()), "yyyy-MM-dd HH:mm:ss")
                  + "' and '" + DateUtil.dateToStr(DateUtil.getDateEnd(queryReport.getEndDate()), "yyyy-MM-dd HH:mm:ss") + "'");
         }


      }
      // the where clause appears in both halves of the union
      List<Object> unionArgs = new ArrayList<>(whereArgs);
      // The placeholders appear once per half, so the argument list is doubled. With a turn number
      // and a category code set, whereArgs [turn, cate] becomes [turn, cate, turn, cate].
      unionArgs.addAll(whereArgs);

      String fileds = "count(1) as count,order_no,cate_code, add_time, account, game_id, model, turn_num, open_num, cate_name, poschoose_name, bet_info, total_nums, bet_model,"
            + " SUM(total_money) as total_money, SUM(draw_money) as draw_money, SUM(reward) as reward, rebate, SUM(rebate_money) as rebate_money, result, bet_src";
      // This group key is appended to both halves of the page query and of the count query, so the
      // number of rows and the total stay in step.
      String group_sql =
            "  group by game_id,turn_num,cate_name,bet_info,poschoose_name ";
      SQLUtil sql = buildSQL();
      sql.addSql("select * from ( select * from (select " + fileds + " from user_bet where 1 = 1 ");
      sql.addSql(where.toString() + group_sql + ") t1 ");
      sql.addSql(" union all ");
      sql.addSql("select * from (select " + fileds + " from " + routedUserBetTable(queryReport.getUserId()) + " where 1 = 1 ");
      sql.addSql(where.toString()+ group_sql + " ORDER BY add_time DESC) t2 ) main order by add_time DESC");
      sql.addArgs(unionArgs.toArray());

      // Counts grouped rows, not bets. Each half counts its groups, and the outer SUM adds the two
      // counts. For example, 3 groups in user_bet and 2 in the routed table give a total of 5.
      // IFNULL yields 0 when nothing matches.
      SQLUtil totalSql = buildSQL();
      totalSql.addSql("select IFNULL(SUM(count),0) from(");
      totalSql.addSql("select count(1) as count from ( ");
      totalSql.addSql("select count(1) from user_bet where 1=1");
      totalSql.addSql(where.toString());
      totalSql.addSql(group_sql);
      totalSql.addSql(") t1");
      totalSql.addSql(" union all");
      totalSql.addSql(" select count(1) as count from (");
      totalSql.addSql(" select count(1) from " + routedUserBetTable(queryReport.getUserId()) + " where 1=1");
      totalSql.addSql(where.toString());
      totalSql.addSql(group_sql);
      totalSql.addSql(") t2");
      totalSql.addSql(") a");
      totalSql.addArgs(unionArgs.toArray());

      // queryPageUnion is given the page query and the count query. Both carry the same doubled
      // argument list.
      return sql.queryPageUnion(totalSql,page,UserBetV0.class);
   }

   /**
    * Copies the settled bets of one game turn from user_bet into user_bet_report. The rows must
    * have the status value of UserBetStatus.LOTTERY. There is one row per user and model, with the
    * money columns summed, bet_count set to the number of bets, and add_time set to NOW(). Only
    * user_bet is read, not the user_bet_N tables. Rows already present are not checked.
    * remove(QueryReport) deletes by the same game id and turn number.
    */
   public void batchInsert(ReportUserBet queryReport) throws BusinessException  {
      StringBuilder sb = new StringBuilder();
      sb.append("INSERT INTO user_bet_report");
      sb.append(
            "(user_id, account, full_name, user_paths, user_type, game_id, turn_num, bet_money, win_money, draw_money, rebate_money, stat_time, add_time, "
                  + "dgd_account, gd_account, zdl_account, dl_account, model,alias_id,super_name,black,bet_count)");
      sb.append("SELECT user_id, account, full_name, user_paths, user_type, game_id, turn_num, IFNULL(SUM(total_money),0) as betMoney, "
            + "IFNULL(SUM(reward),0) as win_money, IFNULL(SUM(draw_money),0) as draw_money, IFNULL(SUM(rebate_money),0) as rebate_money,"
            + " stat_time, NOW() AS add_time, dgd_name AS dgd_account, gd_name AS gd_account, zdl_name AS zdl_account, dl_name AS dl_account, "
            + "model,alias_id,super_name,black,COUNT(1) AS bet_count FROM user_bet");
      SQLUtil sql = buildSQL(sb.toString());
      // Grouping by user_id and model splits one user's bets in two models into two report rows.
      // Columns outside the group key, such as account or stat_time, are not aggregated.
      sql.addSql(" WHERE game_id=? AND turn_num=? AND status=?" + " GROUP BY user_id,model ");
      sql.addArgs(queryReport.getGameId(), queryReport.getTurnNum(), UserBetStatus.LOTTERY.getStatus()).execSQL();
   }

   /**
    * Deletes every report row of one game turn. This is the same game id and turn number key that
    * batchInsert fills.
    */
   public void remove(QueryReport queryReport) {
      SQLUtil sql=buildSQL("DELETE FROM  user_bet_report");
      sql.addSql(" WHERE game_id=? AND turn_num=? ").addArgs(queryReport.getGameId(), queryReport.getTurnNum()).execSQL();
   }

   /**
    * Deletes a whole stat day. statTime is bound as text and compared with stat_time.
    */
   public void remove(String statTime) {
      SQLUtil sql=buildSQL("DELETE FROM  user_bet_report");
      sql.addSql(" WHERE stat_time=?  ").addArgs(statTime).execSQL();
   }

   /**
    * Returns the distinct stat days strictly before statTime. The rows are mapped to
    * ReportUserBet, and only getStatTime is read from each one.
    */
   public List<String> getStatTimeList(String statTime) {
      SQLUtil sql=buildSQL("SELECT DISTINCT stat_time FROM  user_bet_report");
      sql.addSql(" WHERE stat_time<?  ").addArgs(statTime);
      List<ReportUserBet> list = sql.queryList();
      List<String> result = new ArrayList<>();
      for(ReportUserBet r : list){
         result.add(r.getStatTime());
      }
      return result;
   }

   /**
    * Pages one row per account for the member rows in the stat date range, optionally limited to
    * one game. The left join keeps rows without a matching game, with a null gameName.
    * winLoseMoney is bet minus draw minus win. For example, bet 100, draw 10 and win 50 give 40.
    * Rebate is reported separately and not subtracted.
    */
   public PageData<ReportGameWinLoseVO> queryGameWinLosePerson(ReportGameWinLoseReq queryReport, PageBean pageBean)
         throws Exception {
      StringBuilder select = new StringBuilder();
      select.append("SELECT b.account ,")
            .append("b.full_name AS fullName,")
            .append("b.game_id AS gameId,")
            .append("g.name as gameName,")
            .append("SUM(bet_money - draw_money - win_money ) AS winLoseMoney,")
            .append("SUM(bet_money) as betMoney,")
            .append("sum(rebate_money) as rebateMoney ")
            .append("FROM user_bet_day_report b left join game g on (b.`game_id`=g.`id`) ")
            .append(" WHERE b.user_type='HY'");
      SQLUtil sql=buildSQL(select.toString());
      // Both dates are formatted by DateUtil.dateToYMD and bound as arguments, so the range is
      // compared on stat_time by day.
      sql.addSqlAndArgs(" and b.stat_time between ? and ?",DateUtil.dateToYMD(queryReport.getBeginDate()),DateUtil.dateToYMD(queryReport.getEndDate()))
          .addSqlAndArgs(" AND b.game_id = ? ", queryReport.getGameId())
          .addSql(" GROUP BY  b.`account`");
      return sql.queryPage(pageBean, ReportGameWinLoseVO.class);
   }

   /**
    * Has the same filters and grouping as queryGameWinLosePerson, but returns an unpaged list and
    * adds two results. winLoseMoney also subtracts the rebate: bet 100, draw 10, win 50 and rebate
    * 5 give gameWinLoseMoney 40 and winLoseMoney 35. Because rows are grouped by account,
    * personCount is the count of distinct accounts within one account.
    */
   public List<ReportGameWinLoseDetailVO> queryGameWinLosePersons(ReportGameWinLoseReq queryReport) throws Exception {
      StringBuilder select = new StringBuilder();
      select.append("SELECT b.account ,")
            .append("b.full_name AS fullName,")
            .append("b.game_id AS gameId,")
            .append("g.name as gameName,")
            .append("SUM(draw_money) AS drawMoney,")
            .append("SUM(rebate_money) AS rebateMoney,")
            .append("SUM(win_money) AS winMoney,")
            .append("  COUNT(DISTINCT account) AS personCount,")
            .append("SUM(bet_count) AS betCount,")
            .append("SUM(bet_money - draw_money - win_money) AS gameWinLoseMoney,")
            .append("SUM(bet_money - draw_money - win_money - rebate_money) AS winLoseMoney ,")
            .append("SUM(bet_money) as betMoney ")
            .append("FROM user_bet_day_report b left join game g on (b.`game_id`=g.`id`) ")
            .append(" WHERE b.user_type='HY'");
      SQLUtil sql=buildSQL(select.toString());
      sql.addSqlAndArgs(" and b.stat_time between ? and ?",DateUtil.dateToYMD(queryReport.getBeginDate()),DateUtil.dateToYMD(queryReport.getEndDate()))
          .addSqlAndArgs(" AND b.game_id = ? ", queryReport.getGameId())
          .addSql(" GROUP BY  b.`account`");

      List<ReportGameWinLoseDetailVO> result = sql.queryList(ReportGameWinLoseDetailVO.class);
      return result;
   }

   /**
    * Totals per game over the member rows, with an optional filter on game and account. Here the
    * game table is joined with a comma and b.game_id=g.id. Rows whose game id has no game are
    * therefore dropped, whereas the left-join methods keep them. winLoseMoney and gameWinLoseMoney
    * use the same expression, and CompanyWinLoseMoney also subtracts the rebate.
    */
   public List<ReportGameWinLoseVO> queryGameWinLose(ReportGameWinLoseReq queryReport) throws Exception {
      StringBuilder select = new StringBuilder();
      select.append("SELECT b.game_id AS gameId,").append("g.`name` AS gameName,")
            .append(" COUNT(DISTINCT account) AS personCount,SUM(bet_count) AS betCount ,")
            .append("sum(bet_money) as betMoney,")
            .append("sum(win_money) as winMoney ,")
            .append("SUM(draw_money) AS drawMoney,")
            .append("SUM(rebate_money) AS rebateMoney ,")
            .append("SUM(bet_money-draw_money-win_money) AS winLoseMoney ,")
            .append("SUM(bet_money-draw_money-win_money-rebate_money) AS CompanyWinLoseMoney ,")
            .append("SUM(bet_money-draw_money-win_money) AS gameWinLoseMoney ").append(" FROM ")
            .append("user_bet_day_report b,game g where b.user_type='HY' ");
      SQLUtil sql=buildSQL(select.toString());
      // The join condition is appended after the optional filters, still inside the where clause.
      // Ordering by winLoseMoney is ascending, so the game with the lowest bet minus draw minus
      // win comes first.
      sql.addSqlAndArgs(" and b.stat_time between ? and ?",DateUtil.dateToYMD(queryReport.getBeginDate()),DateUtil.dateToYMD(queryReport.getEndDate()))
         .addSqlAndArgs(" AND b.game_id = ? ", queryReport.getGameId())
         .addSqlAndArgs(" AND b.account = ? ", queryReport.getAccount())
         .addSql("  AND b.`game_id`=g.`id` GROUP BY b.game_id").addSql(" ORDER BY winLoseMoney");

    return sql.queryList(ReportGameWinLoseVO.class);
   }

   /**
    * Shares its filters with queryPage through getBuilderSql and returns every matching
    * user_bet_report row.
    */
   public List<ReportUserBet> queryList(QueryReport queryReport) throws BusinessException {
      return getBuilderSql(queryReport).queryList();
   }

   /**
    * Builds the same query as queryList and hands it to the framework pager.
    */
   public PageData<ReportUserBet> queryPage(QueryReport queryReport, PageBean page) throws BusinessException {
      return  getBuilderSql(queryReport).queryPage(page);
   }

   /**
    * Builds the user_bet_report query for queryList and queryPage. Each filter is chained onto one
    * SQLUtil in order: stat day range, stat day equal to nowDate, game, turn, alias ids, and
    * user_paths matched with addSqlLikeAll against superPath.
    */
   private SQLUtil getBuilderSql(QueryReport queryReport) {
      List<Integer> aliasIdList=null;
      if (StringUtils.isNotBlank(queryReport.getGameIds())) {
         // gameIds is split on commas into integers. When gameIds is blank, aliasIdList stays null
         // and is passed to addSqlIn as null.
         aliasIdList=(List<Integer>) CollectionUtils.arrayToList(IntegerArrayUtils.split2IntArray(queryReport.getGameIds(), ","));
      }
      SQLUtil sql=this.buildSQL(getSqlSelectAll()+ " where 1=1");
      sql.addSqlAndArgs(" and stat_time between ? and ?",DateUtil.dateToStr(queryReport.getBeginDate(), "yyyy-MM-dd"), DateUtil.dateToStr(queryReport.getEndDate(), "yyyy-MM-dd"))
         .addSqlAndArgs(" and stat_time = ?", DateUtil.dateToStr(queryReport.getNowDate(),"yyyy-MM-dd"))
         .addSqlAndArgs(" and game_id = ?", queryReport.getGameId())
         .addSqlAndArgs(" and turn_num = ?", queryReport.getTurnNum())
         .addSqlIn(" and alias_id in ", aliasIdList)
         .addSqlLikeAll(" and user_paths like ?", queryReport.getSuperPath());
      return sql;

   }

   /**
    * Sums bet, draw, win and rebate over the same rows that queryGameWinLosePerson groups, without
    * grouping. The result is a single total row.
    */
   public Map<String, Object> queryGameWinLosePersonTotal(ReportGameWinLoseReq queryReport) {
      Map<String,Object> map=new HashMap<>();
      StringBuilder select = new StringBuilder();
      select.append("SELECT SUM(bet_money) as bet_money, sum(draw_money) as draw_money, ")
         .append("sum(win_money) AS win_money, sum(rebate_money) as rebate_money ")
         .append("FROM user_bet_day_report b left join game g on (b.`game_id`=g.`id`) ")
         .append(" WHERE b.user_type='HY'");
      SQLUtil sql = buildSQL(select.toString());
      sql.addSqlAndArgs(" and b.stat_time between ? and ?",DateUtil.dateToYMD(queryReport.getBeginDate()),DateUtil.dateToYMD(queryReport.getEndDate()))
         .addSqlAndArgs(" AND b.game_id = ? ", queryReport.getGameId());
      // The row from queryOne is stored under the key "total". No other keys are put in the map.
      map.put("total", sql.queryOne());
      return map;
   }
}
