/*
 * Maintains and queries sport_order_day_report, a daily rollup of settled member sports orders
 * keyed by day, user, sport type, bet type and RType. Rows are written two ways:
 * updateOrderDayData re-summarises the last six days from orders only, and batchSave sums one day
 * from orders plus orders_logs. orders_logs is needed because moveOrderToLogsByBeforeWeek moves
 * settled orders older than six days out of orders. getStatTime lists the days whose rows changed
 * in a time window, and deleteByReportDate clears one day, since batchSave only inserts and never
 * removes existing rows. The remaining methods read the rollup for headers, daily lists, pages,
 * totals and per-sport summaries.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.LiveGameReport;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.report.bean.QueryDayReportReq;
import com.cz.gameplat.report.bean.ReportGameWinLoseVO;
import com.cz.gameplat.report.entity.SportOrderDayReport;
import com.cz.gameplat.report.req.ReportGameWinLoseReq;
import com.cz.gameplat.sports.bean.QuerySportOrderDayReportParams;
import com.cz.gameplat.sys.enums.SysUserTypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

/**
 * SQL is assembled with the inherited buildSQL helper, whose add methods append a fragment along
 * with the values bound to its placeholders.
 */
@Repository
public class SportOrderDayReoprtDao extends MysqlBaseDaoImpl<SportOrderDayReport, Long> {

    /**
     * 查询游戏输赢报表表头数据
     * 
     * @param userId
     * @param statStartTime
     * @param statEndTime
     * @return
     */
    public LiveGameReport queryGameReport(Long userId, String statStartTime, String statEndTime) {
        // Draw stakes are taken out of the bet amount, so a push where Result equals Money does
        // not count as a bet. The start_at range includes both ends.
        StringBuffer sql = new StringBuffer("SELECT SUM(bet_money - draw_money) AS betAmount, SUM(win_money) AS winAmount FROM sport_order_day_report WHERE ");
        sql.append(" user_id=? AND start_at >= ? AND start_at <= ?");
        // An aggregate with no GROUP BY always yields one row. When nothing matches, both sums
        // come back SQL NULL, so the mapped fields are null rather than zero.
        LiveGameReport gameReport = this.getJdbcTemplate().queryForObject(sql.toString(), new BeanPropertyRowMapper<LiveGameReport>(LiveGameReport.class),
                new Object[] {userId, statStartTime, statEndTime});
        return gameReport;
    }

    /**
     * 会员订单每天汇总结果流水
     * 
     * @param req
     * @return
     */
    public List<BetReportVo> queryDayReport(QueryDayReportReq req) {
        // winMoney is the house result after rebates. For example, with bet 100, no draw, Result
        // 150 (stored win_money -50) and return 2, winMoney is 100 - 0 + 50 - 2 = 148.
        SQLUtil sql = buildSQL("SELECT start_at as statTime," + "SUM(bet_money-draw_money) AS bettingMoney,SUM(return_money) AS rebateMoney,"
                + "sum(bet_money-draw_money-win_money-return_money) as winMoney, SUM(win_money) AS winOrcloseMoney ");

        // Only member rows are read. The begin and end dates are widened to the start and end of
        // their days, and grouping by start_at gives one row per day across all matching users,
        // newest first.
        sql.addSql(" FROM sport_order_day_report where user_type = ? ").addArg(SysUserTypes.HY.getCode())
                .addSqlAndArgs(" and start_at between ? and ?",
                        new Object[] {DateUtil.getDateStart(req.getBeginDate()), DateUtil.getDateEnd(req.getEndDate())})
                .addSqlLikeRight(" and user_paths LIKE ?", req.getSuperPath()).addSqlAndArgs(" and user_id = ? ", req.getUserId())
                .addSqlAndArgs(" and account = ? ", req.getUserAccount()).addSql("GROUP BY start_at ORDER BY start_at DESC");

        return sql.queryList(BetReportVo.class);
    }

    /**
     * 将6天前状态为（1，18）的已结算订单移动至log表中
     */
    public void moveOrderToLogsByBeforeWeek() {
        // The insert column list and the select column list must stay in the same order, so any
        // added column has to appear in both lists at the same position.
        String orderSql = "insert into orders_logs(OrderID ,Money ,ReturnMoney ,CanWin ,Result ,OrderDate ,CreateDate ,SettledDate ,UserID ,UID ,UserName ,UserIP ,AgentID ,Max_Agent ,Super_Agent ,All_Agent ,Agent ,IsCustomSettled ,Status ,Plate ,IsHalf ,SectionType ,ResultStatus ,rscore_h ,rscore_c ,ResultType ,ResultID ,ResultSummary ,gid ,team_h ,team_c ,gnum_h ,gnum_c ,Odds ,strong ,ratio ,league ,score_h ,score_c ,Length ,gidm ,start ,RType ,SportsType ,BetType ,FKey ,fsteams ,SettleTeamH ,SettleTeamC ,ReturnPoint ,superPath ,account,retimeset,super_name,user_type,black,report_date,sport_result,confirm_time,update_time) "
                + "select OrderID ,Money ,ReturnMoney ,CanWin ,Result ,OrderDate ,CreateDate ,SettledDate ,UserID ,UID ,UserName ,UserIP ,AgentID ,Max_Agent ,Super_Agent ,All_Agent ,Agent ,IsCustomSettled ,Status ,Plate ,IsHalf ,SectionType ,ResultStatus ,rscore_h ,rscore_c ,ResultType ,ResultID ,ResultSummary ,gid ,team_h ,team_c ,gnum_h ,gnum_c ,Odds ,strong ,ratio ,league ,score_h ,score_c ,Length ,gidm ,start ,RType ,SportsType ,BetType ,FKey ,fsteams ,SettleTeamH ,SettleTeamC ,ReturnPoint ,superPath ,account,retimeset,super_name,user_type,black,report_date,sport_result,confirm_time,update_time from orders ";
        String chuanSql = "insert into orders_chuan_logs(AgentID ,OrderID ,Money ,ReturnMoney ,CanWin ,Result ,OrderDate ,CreateDate ,SettledDate ,UserID ,UID ,UserName ,UserIP ,Max_Agent ,Super_Agent ,All_Agent ,Agent ,IsCustomSettled ,Status ,Plate ,IsHalf ,SectionType ,ResultStatus ,rscore_h ,rscore_c ,ResultType ,ResultID ,ResultSummary ,gid ,team_h ,team_c ,gnum_h ,gnum_c ,Odds ,strong ,ratio ,league ,score_h ,score_c ,Length ,gidm ,start ,RType ,SportsType ,BetType ,FKey ,fsteams ,SettleTeamH ,SettleTeamC ,ReturnPoint ,superPath ,account,sport_result,update_time) "
                + "select AgentID ,OrderID ,Money ,ReturnMoney ,CanWin ,Result ,OrderDate ,CreateDate ,SettledDate ,UserID ,UID ,UserName ,UserIP ,Max_Agent ,Super_Agent ,All_Agent ,Agent ,IsCustomSettled ,Status ,Plate ,IsHalf ,SectionType ,ResultStatus ,rscore_h ,rscore_c ,ResultType ,ResultID ,ResultSummary ,gid ,team_h ,team_c ,gnum_h ,gnum_c ,Odds ,strong ,ratio ,league ,score_h ,score_c ,Length ,gidm ,start ,RType ,SportsType ,BetType ,FKey ,fsteams ,SettleTeamH ,SettleTeamC ,ReturnPoint ,superPath ,account,sport_result,update_time from orders_chuan  ";
        // The cutoff is the complement of the window in updateOrderDayData (report_date at or
        // after today minus six days). If today is day 10, orders before day 4 move and day 4
        // onward stays.
        String where = " where report_date < DATE(NOW()) + INTERVAL -6 DAY and status in (1,18) and SettledDate is not null  ";
        // Combination rows are picked by gidm through a subquery on orders, restricted to sport
        // types 2, 4, 8 and 14. They are copied and deleted before the parent orders are touched,
        // because once the parents leave orders the subquery matches nothing and those rows would
        // stay behind.
        String chuanWhere = " where gidm in (SELECT orderid FROM orders WHERE report_date < DATE(NOW()) + INTERVAL -6 DAY AND STATUS IN (1,18) AND SettledDate IS NOT NULL AND SportsType IN (2,4,8,14))";
        // 先插入到log表中
        buildSQL(chuanSql + chuanWhere).execSQL();
        // 删除订单表中数据
        buildSQL(" delete from orders_chuan " + chuanWhere).execSQL();
        // 先插入到log表中
        buildSQL(orderSql + where).execSQL();
        // 删除订单表中数据
        buildSQL(" delete from orders " + where).execSQL();
    }

    /**
     * 分页查询汇总数据
     * 
     * @param pageBean
     * @param params
     * @return
     */
    public PageData<SportOrderDayReport> queryPageData(PageBean pageBean, QuerySportOrderDayReportParams params) {
        // Rows are summed per user and per day, so the several sport, bet-type and RType rows a
        // user has on one day merge into a single line.
        SQLUtil sql = this.buildSQL(
                "SELECT start_at,user_id,account,full_name,dgd_account,gd_account,zdl_account,dl_account,black,SUM(bet_money) AS bet_money,SUM(return_money) AS return_money,SUM(win_money) AS win_money FROM sport_order_day_report");
        // Applying DATE() on both sides compares whole days, so the end day is included whatever
        // time part the parameters carry.
        sql.addSql(" where 1 = 1 ").addSqlAndArgs(" and DATE(start_at) between DATE(?) and DATE(?)", new Object[] {params.getStart(), params.getEnd()});
        // 按搜索类型过滤对应的账号字段
        String val = params.getSearchName();
        // Each searchType picks the column compared to searchName. Values outside 0 to 6 add no
        // name filter and return every user in the range.
        if (params.getSearchType() == 1) {
            sql.addSqlAndArgs(" and dgd_account = ?", val);
        } else if (params.getSearchType() == 2) {
            sql.addSqlAndArgs(" and gd_account = ?", val);
        } else if (params.getSearchType() == 3) {
            sql.addSqlAndArgs(" and zdl_account = ?", val);
        } else if (params.getSearchType() == 4) {
            sql.addSqlAndArgs(" and dl_account = ?", val);
        } else if (params.getSearchType() == 0) {
            sql.addSqlAndArgs(" and account = ?", val);
        } else if (params.getSearchType() == 5) {
            sql.addSqlAndArgs(" and user_id = ?", val);
        } else if (params.getSearchType() == 6) {
            sql.addSqlAndArgs(" and full_name = ?", val);
        }
        sql.addSql(" GROUP BY user_id,start_at ");
        String orderByField = params.getOrderByField();
        // 排序字段只允许普通列名，排序方向只允许 ASC/DESC
        if (StringUtils.isNotBlank(orderByField) && orderByField.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            String orderBySort = "desc".equalsIgnoreCase(StringUtils.trim(params.getOrderBySort())) ? "DESC" : "ASC";
            sql.addSql(" ORDER BY " + orderByField + " " + orderBySort);
        } else {
            sql.addSql(" ORDER BY start_at");
        }
        // Paging is applied by queryPage using pageBean, after the grouping and ordering.
        return sql.queryPage(pageBean);
    }

    /**
     * Re-summarises the last six days of settled member orders still held in orders. REPLACE
     * deletes and reinserts any row that collides on a unique key of the table, so repeated runs
     * refresh rather than duplicate only where such a key covers the grouping columns.
     */
    public void updateOrderDayData() {

        StringBuilder bs = new StringBuilder();
        bs.append("REPLACE INTO sport_order_day_report (`user_id`,`account`,`full_name`,`user_paths` ,`user_type`,`bet_money`,`return_money`,`win_money`,`draw_money`,`start_at`,`update_at`,`dgd_account`,`gd_account`,`zdl_account`,`dl_account`,`super_name`,`black`,`opt_num`,`sportType`,`betType`,`rtype`) ")
                .append("    SELECT o.`UserID` AS user_id,o.`account`,o.`UserName` AS full_name,o.`superPath` AS user_paths,   ")
                .append("\t\t o.`user_type` ,SUM(o.`Money`) AS bet_money,SUM(IFNULL(o.`ReturnMoney`,0)) AS return_money,  ")
                .append("\t\t SUM(IFNULL(o.`Money`,0) - IFNULL(o.`Result`,0) ) AS win_money,  ")
                .append("\t\t SUM(IF(o.`Money` = o.`Result`,o.`Money`,0)) AS draw_money,   ")
                .append("\t\t DATE(o.`report_date`) AS start_at,NOW() AS update_at,  ")
                .append("\t\t o.`Max_Agent` as dgd_account,o.`Super_Agent` as gd_account,  ")
                .append("\t\t o.`All_Agent` as zdl_account,o.`Agent` as dl_account,  ")
                .append("\t\t o.`super_name`,o.`black`,COUNT(o.`OrderID`) AS opt_num,  ")
                .append("\t\t o.`SportsType` AS sportType,o.`BetType`,o.`RType`  ")
                .append("\tFROM orders o ")
                .append("\t  WHERE o.`report_date` >= DATE(NOW()) + INTERVAL - 6 DAY     ")
                .append("      \t AND o.`Status` IN (1,18)   ")
                .append("   \t AND o.`Result` IS NOT NULL  ")
                .append("\t AND o.`user_type` = 'HY'     ")
                .append("  GROUP BY DATE(o.`report_date`),o.`UserID`,o.`SportsType`,o.`BetType`,o.`RType`;");

        // The whole statement runs as a single update, with no bound arguments.
        super.update(bs.toString());
    }

    /**
     * Summarises member rows per sport type over a day range. personCount counts distinct accounts
     * and betCount adds up the stored order counts.
     */
    public List<ReportGameWinLoseVO> queryWinLose(ReportGameWinLoseReq queryReport) {

        SQLUtil sql = this.buildSQL("" +
            " SELECT sodr.`sportType` AS gameId,  COUNT(DISTINCT account) AS personCount, SUM(sodr.`opt_num`) AS betCount, " + 
            " SUM(bet_money)-SUM(draw_money) AS betMoney, sum(win_money + return_money) as gameWinLoseMoney, sum(win_money) AS winLoseMoney " + 
            " , SUM(draw_money) AS drawMoney, SUM(sodr.`return_money`) AS rebateMoney " + 
            " , sum(bet_money-draw_money-win_money-return_money) AS winMoney " + 
            " FROM  sport_order_day_report sodr  WHERE 1=1 ");
        
        sql.addSqlAndArgs(" and sodr.user_type= ? ", SysUserTypes.HY.getCode());
        // Sport types are limited to the given list through an IN clause built by addSqlIn.
        sql.addSqlIn(" and sodr.`sportType` in ", queryReport.getTypeList());
        // The dates are formatted as day strings so that they compare with start_at, and both end
        // days are included.
        sql.addSqlAndArgs(" and sodr.start_at between ? and ?", 
                new Object[] {DateUtil.dateToYMD(queryReport.getBeginDate()), DateUtil.dateToYMD(queryReport.getEndDate())});
        // Results are sorted ascending by winLoseMoney, so the sport types with the lowest
        // stake-minus-payout totals come first.
        sql.addSql(" GROUP BY sodr.`sportType` ORDER BY winLoseMoney");
        return sql.queryList(ReportGameWinLoseVO.class);
    }

    /**
     * 根据条件查询体育汇总数据
     * 
     * @param params
     * @return
     */
    public Map<String, Object> queryOrderDayReportTotalData(QuerySportOrderDayReportParams params) {
        // The single aggregate row is returned under the key "total".
        Map<String, Object> map = new HashMap<String, Object>();
        // IFNULL turns the sums into 0.0 when no rows match, so callers get zeros rather than
        // nulls.
        SQLUtil sql = this.buildSQL(
                "SELECT IFNULL(SUM(bet_money),0.0) AS bet_money,IFNULL(SUM(return_money),0.0) AS return_money,IFNULL(SUM(win_money),0.0) AS win_money FROM sport_order_day_report");
        sql.addSql(" where 1 = 1 ").addSqlAndArgs(" and DATE(start_at) between DATE(?) and DATE(?)", new Object[] {params.getStart(), params.getEnd()});
        // 按搜索类型过滤对应的账号字段
        String val = params.getSearchName();
        // These filters match queryPageData, so the totals agree with the paged list for the same
        // parameters.
        if (params.getSearchType() == 1) {
            sql.addSqlAndArgs(" and dgd_account = ?", val);
        } else if (params.getSearchType() == 2) {
            sql.addSqlAndArgs(" and gd_account = ?", val);
        } else if (params.getSearchType() == 3) {
            sql.addSqlAndArgs(" and zdl_account = ?", val);
        } else if (params.getSearchType() == 4) {
            sql.addSqlAndArgs(" and dl_account = ?", val);
        } else if (params.getSearchType() == 0) {
            sql.addSqlAndArgs(" and account = ?", val);
        } else if (params.getSearchType() == 5) {
            sql.addSqlAndArgs(" and user_id = ?", val);
        } else if (params.getSearchType() == 6) {
            sql.addSqlAndArgs(" and full_name = ?", val);
        }
        map.put("total", sql.queryOne());
        return map;
    }

    /**
     * 根据更新时间范围查询统计日期
     * 
     * @param startTime
     * @param endTime
     * @return
     */
    public List<String> getStatTime(Date startTime, Date endTime) {
        // BETWEEN includes both ends of the update window. DISTINCT gives each day once, however
        // many user rows changed on it.
        SQLUtil sqlUtil = buildSQL("SELECT DISTINCT start_at FROM sport_order_day_report WHERE update_at BETWEEN ? AND ?");
        sqlUtil.addArgs(new Object[] {startTime, endTime});
        List<SportOrderDayReport> result = sqlUtil.queryList();
        List<String> list = new ArrayList<String>();
        // When nothing was updated in the window, an empty list is returned rather than null.
        if (result != null && !result.isEmpty()) {
            for (SportOrderDayReport b : result) {
                list.add(b.getStart_at());
            }
        }
        return list;

    }

    /**
     * 根据日期删除数据
     * 
     * @param dateTime
     */
    public void deleteByReportDate(String dateTime) {
        // Removes every user's rows for that day. A rebuild through batchSave would otherwise
        // insert a second copy.
        SQLUtil sqlUtil = buildSQL("DELETE FROM sport_order_day_report WHERE start_at = ?");
        sqlUtil.addArgs(new Object[] {dateTime});
        sqlUtil.execSQL();
    }

    /**
     * 汇总特定日期的订单并写入日报表
     * 
     * @param datetime
     */
    public void batchSave(String datetime) {
        // Sums one day of settled member orders. The sources are orders and orders_logs joined
        // with UNION ALL, so a day that has already been moved to the log table can still be
        // rebuilt.
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO sport_order_day_report (`user_id`,`account`,`full_name`,`user_paths` ,`user_type`,`bet_money`,`return_money`,`win_money`,`draw_money`,`start_at`,`update_at`,`dgd_account`,`gd_account`,`zdl_account`,`dl_account`,`super_name`,`black`,`opt_num`,`sportType`,`betType`,`rtype`)");
        sb.append(
                "SELECT o.`UserID` AS user_id,o.`account`,o.`UserName` AS full_name,o.`superPath` AS user_paths,o.`user_type` ,SUM(o.`Money`) AS bet_money,SUM(IFNULL(o.`ReturnMoney`,0)) AS return_money,SUM(IFNULL(o.`Money`,0) - IFNULL(o.`Result`,0) ) AS win_money,SUM(IF(o.`Money` = o.`Result`,o.`Money`,0)) AS draw_money,DATE(o.`report_date`) AS start_at,NOW() AS update_at,o.`Max_Agent` as dgd_account,o.`Super_Agent` as gd_account,o.`All_Agent` AS zdl_account,o.`Agent` AS dl_account,o.`super_name`,o.`black`,COUNT(o.`OrderID`) AS opt_num,o.`SportsType` AS sportType,o.`BetType`,o.`RType` from (");
        sb.append("SELECT a.`OrderID`,a.`UserID`,a.`account`,a.`UserName`,a.`superPath`,a.`user_type`,a.`Money`,a.`ReturnMoney`,a.`Result`,a.`report_date`,a.`Max_Agent`,a.`Super_Agent`,a.`All_Agent`,a.`Agent`,a.`super_name`,a.`black`,a.`SportsType`,a.`BetType`,a.`RType` FROM orders a "
                + "WHERE a.`Status` IN (1,18) AND a.`Result` IS NOT NULL AND a.`user_type` = 'HY'");
        sb.append(" AND a.`report_date` BETWEEN ? AND ?");
        sb.append(" UNION ALL SELECT b.`OrderID`,b.`UserID`,b.`account`,b.`UserName`,b.`superPath`,b.`user_type`,b.`Money`,b.`ReturnMoney`,b.`Result`,b.`report_date`,b.`Max_Agent`,b.`Super_Agent`,b.`All_Agent`,b.`Agent`,b.`super_name`,b.`black`,b.`SportsType`,b.`BetType`,b.`RType` "
                + "FROM orders_logs b WHERE b.`user_type` = 'HY'");
        sb.append(" AND b.`report_date` BETWEEN ? AND ?");
        // The grouping keys are the same as in updateOrderDayData, so rows from either path have
        // the same grain.
        sb.append(" ) AS o GROUP BY DATE(o.`report_date`),o.`UserID`,o.`SportsType`,o.`BetType`,o.`RType` ");
        SQLUtil sqlUtil = buildSQL(sb.toString());
        // datetime is a date-only string. The four values give each branch of the union its own
        // inclusive range from 00:00:00 to 23:59:59 of that day.
        sqlUtil.addArgs(new Object[] {datetime + " 00:00:00", datetime + " 23:59:59", datetime + " 00:00:00", datetime + " 23:59:59"});
        sqlUtil.execSQL();
    }
}
