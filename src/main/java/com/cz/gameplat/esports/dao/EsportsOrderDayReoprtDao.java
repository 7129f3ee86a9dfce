/*
 * Keeps the e-sports daily figures in MySQL through the framework's SQL builder. Settled orders
 * with status 1 or 18 move from esports_orders to esports_orders_logs once they were settled more
 * than eight days ago. updateOrderDayData sums the last seven days of orders into
 * esports_order_day_report per user, day and competition type. queryPageData and queryTotalData
 * read that table back by a date range and one search column. saveInToLiveDayReport and
 * deleteLiveDayReport write and clear this game's rows in live_user_day_report, reading both live
 * and archived orders.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.bean.EsportsOrderDayReport;
import com.cz.gameplat.esports.bean.EsportsOrderDayReportParams;
import com.cz.gameplat.live.core.constants.LiveGame;

import org.springframework.stereotype.Repository;

@Repository
public class EsportsOrderDayReoprtDao extends MysqlBaseDaoImpl<EsportsOrderDayReport, Long> {

    // 归档订单
    public void moveOrderToLogsByBeforeWeek() {
        // The insert names no target columns, so this select list must match esports_orders_logs
        // in column count and order.
        final String orderSql = "insert into esports_orders_logs select order_id,money,return_point,return_money,can_win,result,create_date,settle_date,account,user_name,user_id,user_ip,uid,agent_id,max_agent,super_agent,all_agent,agent,superPath,status,team_h,team_c,league,competition_type,start,title,odds,competition_team,result_id,round,bet_data,range_status,range_one,range_two,strong from esports_orders ";
        // The copy and the delete both use this condition: settled more than eight days before
        // now, status 1 or 18, and a settle date present.
        final String where = " where settle_date < NOW() + interval -8 day and status in (1,18) and settle_date is not null  " ;
        buildSQL(orderSql  + where).execSQL();

        // Runs only after the copy, with the same condition, and removes only orders already in
        // esports_orders_logs; deleting first would drop orders without archiving them.
        final String deleteSql = " delete from esports_orders "  + where + " and order_id in (select order_id from esports_orders_logs) ";
        buildSQL(deleteSql).execSQL();
    }

    public PageData<EsportsOrderDayReport> queryPageData(PageBean pageBean,EsportsOrderDayReportParams params){
        MysqlBaseDaoImpl.SQLUtil sql=buildSQL("SELECT start_at,user_id,account,full_name,dgd_account,gd_account,zdl_account,dl_account,black,ifnull(SUM(bet_money),0) AS bet_money,ifnull(SUM(return_money),0) AS return_money,ifnull(SUM(win_money),0) AS win_money FROM esports_order_day_report");
        // DATE() on both sides compares whole days, so every time on the start and end days falls
        // in range.
        sql.addSql(" where 1 = 1 ").addSqlAndArgs(" and DATE(start_at) between DATE(?) and DATE(?)",new Object[]{params.getStart(),params.getEnd()});
        String val = params.getSearchName();
        // searchType picks the one column compared exactly with searchName: 0 account, 1
        // dgd_account, 2 gd_account, 3 zdl_account, 4 dl_account, 5 user_id, 6 full_name. Any
        // other value adds no filter, so every user in the date range is returned.
        if (params.getSearchType() == 1){
            sql.addSqlAndArgs(" and dgd_account = ?", val);
        }else if (params.getSearchType() == 2){
            sql.addSqlAndArgs(" and gd_account = ?", val);
        }else if (params.getSearchType() == 3){
            sql.addSqlAndArgs(" and zdl_account = ?", val);
        }else if (params.getSearchType() == 4){
            sql.addSqlAndArgs(" and dl_account = ?", val);
        }else if (params.getSearchType() == 0){
            sql.addSqlAndArgs(" and account = ?", val);
        }else if (params.getSearchType() == 5){
            sql.addSqlAndArgs(" and user_id = ?", val);
        }else if (params.getSearchType() == 6){
            sql.addSqlAndArgs(" and full_name = ?", val);
        }
        // Grouping by user and day merges the separate competition-type rows of one user and day
        // into a single row. Ordering by start_at only leaves users of the same day in no fixed
        // order across pages.
        sql.addSql(" GROUP BY user_id,start_at ORDER BY start_at");
        return sql.queryPage(pageBean);
    }

    /**
     * Rebuilds the summaries for orders created in the last seven days, counting only status 1 or
     * 18 with a non-null result. For example, a run on day 10 covers days 4 through 10. REPLACE
     * deletes any existing row that clashes on a primary or unique key before it inserts the new
     * one.
     */
    public void updateOrderDayData() {
        // Each group of user, creation day and competition type works as follows. opt_num counts
        // the orders and win_money is stake minus result (stake 100 with result 190 gives -90).
        // draw_money sums the stakes whose result equals the stake. The nested SUBSTRING_INDEX
        // calls take the second to fifth segments of super_path, so /p/a/b/c/d/ gives a, b, c and
        // d. black is 1 when the user has an esports_bet_limit row or when the esports_bet_all
        // memo matches the account as a regular expression. The join keeps only HY users.
        String sql = "replace into esports_order_day_report (user_id,account,full_name,user_paths,user_type,bet_money,return_money,win_money,draw_money,start_at,update_at,dgd_account,gd_account,zdl_account,dl_account,super_name,black,opt_num,competition_type)" +
                " select user_id,account,full_name,user_paths,user_type,bet_money,return_money,win_money,draw_money,start_at,update_at,dgd_account,gd_account,zdl_account,dl_account,super_name,black,opt_num,competition_type from " +
                " ( select " +
                "       info.user_id as user_id," +
                "      info.account," +
                "      info.full_name," +
                "      info.super_path as user_paths, " +
                "      info.type as user_type," +
                "      o.bet_money," +
                "      o.return_money," +
                "      o.win_money," +
                "      o.draw_money," +
                "      o.start_at," +
                "      now() as update_at," +
                "      SUBSTRING_INDEX(SUBSTRING_INDEX( info.super_path , '/', 3 ),'/',-1) AS dgd_account," +
                "    SUBSTRING_INDEX(SUBSTRING_INDEX( info.super_path , '/', 4 ),'/',-1) AS gd_account," +
                "     SUBSTRING_INDEX(SUBSTRING_INDEX( info.super_path, '/', 5 ),'/',-1) AS zdl_account," +
                "    SUBSTRING_INDEX(SUBSTRING_INDEX( info.super_path, '/', 6 ),'/',-1) AS dl_account," +
                "     o.opt_num," +
                "             info.super_name,"+
                "      IF(" +
                "       (select count(*) from esports_bet_limit where user_id = o.user_Id ) + (select count(*) from config where config_key = 'esports_bet_all' and enlarge_memo REGEXP info.account ) > 0 ,1,0) as black," +
                "      o.competition_type" +
                "    from (" +
                "      SELECT " +
                "        user_id as user_id," +
                "        count(order_id) as opt_num," +
                "       SUM(money) AS bet_money, " +
                "       SUM(ifnull(return_money,0)) AS return_money," +
                "        sum(ifnull(money,0) - ifnull(result,0)) AS win_money," +
                "        sum(if(money = result,money,0)) AS draw_money," +
                "        date(create_date) as start_at," +
                "        competition_type" +
                "     FROM " +
                "  esports_orders " +
                "        where  DATE(create_date) > date(now()) + INTERVAL - 7 day  and  status in (1,18) and result is not null"+
                "     GROUP BY DATE(create_date),user_id,competition_type" +
                "    ) as o" +
                "      join user_info info on o.user_id = info.user_id  and info.type = 'HY' " +
                ") main;";
        this.update(sql);
    }

    /**
     * 抽取王者荣耀游戏订单明细数据
     *
     * @param statTime 统计日期，为空时取最近7天
     */
    public void saveInToLiveDayReport(String statTime) {
        // The figures are per account and settle day. win_amount is stake minus result, and
        // win_count counts the orders whose result is above the stake. valid_amount is 0 when
        // result equals the stake and the full stake otherwise, because every other CASE branch
        // also gives money. For example, stake 100 with result 100 gives 0, and with result 0
        // gives 100.
        String winAmount = "sum(ifnull(money,0) - ifnull(result,0)) AS win_amount ";
        String winCount = "SUM(IF((ifnull(result,0) - ifnull(money,0))>0,1,0)) AS win_count ";
        String validAmount = "ifnull(SUM((CASE eo.result WHEN eo.money THEN 0 WHEN eo.return_money THEN eo.money WHEN eo.money+eo.can_win+eo.return_money THEN eo.money ELSE eo.money END)),0) AS valid_amount ";
        StringBuffer sql = new StringBuffer("INSERT INTO live_user_day_report ( ")
                .append("account,bet_amount,valid_amount,win_amount,stat_time,").append("game_code,game_kind,user_id,full_name,user_paths,dgd_account,")
                .append("gd_account,zdl_account,dl_account,add_time, bet_count,win_count").append(") SELECT ")
                .append(" eo.account,SUM(eo.money) AS bet_amount,").append(validAmount).append(",")
                .append(winAmount).append(",DATE_FORMAT(eo.settle_date,'%Y-%m-%d') as stat_time,").append("'dj' AS game_code,'"+ LiveGame.WZRY.getCode()+"' AS game_kind,")
                .append("u.user_id,u.full_name,u.super_path AS user_paths")
                .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',3),'/',-1) AS dgd_account")
                .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',4),'/',-1) AS gd_account")
                .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',5),'/',-1) AS zdl_account")
                .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',6),'/',-1) AS dl_account")
                .append(" , SYSDATE() AS add_time,COUNT(1) AS bet_count,").append(winCount).append(" FROM (select e.* from esports_orders e where e.status in(1,18) ");
        SQLUtil sqlUtil = buildSQL(sql.toString());
        // Only null selects the seven-day window; any other value, an empty string included, is
        // compared as a single day.
        if(statTime == null){
            sqlUtil.addSql(" AND date(e.settle_date) > date(now()) + INTERVAL - 7 day");
        }else{
            sqlUtil.addSqlAndArgs(" AND date(e.settle_date) = ?",statTime);
        }

        // UNION drops identical rows, so an order already copied to esports_orders_logs but still
        // in esports_orders is counted once. The archive gets the same status and date filter.
        sqlUtil.addSql(" union select el.* from esports_orders_logs el where el.status in(1,18) ");
        if(statTime == null){
            sqlUtil.addSql(" AND date(el.settle_date) > date(now()) + INTERVAL - 7 day");
        }else{
            sqlUtil.addSqlAndArgs(" AND date(el.settle_date) = ?",statTime);
        }

        // u.type = 'HY' in WHERE keeps only member accounts, and it also drops orders with no
        // user_info row, because u.type is then null.
        sqlUtil.addSql(") eo LEFT JOIN user_info u ON u.account=eo.account WHERE 1=1 and u.type = 'HY' ");
        sqlUtil.addSql(" GROUP BY eo.account,date(eo.settle_date)");
        sqlUtil.execSQL();
    }

    /**
     * Removes the dj rows with game_kind 'WZRY' over the same window that saveInToLiveDayReport
     * writes to: the last seven days when statTime is null, otherwise the given day. The insert
     * only appends, so clearing first lets a day be recomputed.
     */
    public void deleteLiveDayReport(String statTime) {
        SQLUtil sqlUtil = buildSQL("DELETE FROM live_user_day_report WHERE game_code ='dj' and game_kind='WZRY' ");
        if(statTime == null){
            sqlUtil.addSql(" AND date(stat_time) > date(now()) + INTERVAL - 7 day");
        }else{
            sqlUtil.addSqlAndArgs(" AND date(stat_time) =?",statTime);
        }

        sqlUtil.execSQL();
    }
    /**
     * Returns one row of totals over the same filters as queryPageData, with no grouping. ifnull
     * turns empty sums into 0, so none of the three values is null.
     */
    public EsportsOrderDayReport queryTotalData(EsportsOrderDayReportParams params){
        SQLUtil sql=buildSQL( "SELECT ifnull(SUM(bet_money),0) AS bet_money,ifnull(SUM(return_money),0) AS return_money,ifnull(SUM(win_money),0) AS win_money FROM esports_order_day_report");
        sql.addSql(" where 1 = 1 ").addSqlAndArgs(" and DATE(start_at) between DATE(?) and DATE(?)",new Object[]{params.getStart(),params.getEnd()});
        String val = params.getSearchName();
        if (params.getSearchType() == 1){
            sql.addSqlAndArgs(" and dgd_account = ?", val);
        }else if (params.getSearchType() == 2){
            sql.addSqlAndArgs(" and gd_account = ?", val);
        }else if (params.getSearchType() == 3){
            sql.addSqlAndArgs(" and zdl_account = ?", val);
        }else if (params.getSearchType() == 4){
            sql.addSqlAndArgs(" and dl_account = ?", val);
        }else if (params.getSearchType() == 0){
            sql.addSqlAndArgs(" and account = ?", val);
        }else if (params.getSearchType() == 5){
            sql.addSqlAndArgs(" and user_id = ?", val);
        }else if (params.getSearchType() == 6){
            sql.addSqlAndArgs(" and full_name = ?", val);
        }
        return sql.queryOne();
    }
}
