/*
 * Builds MySQL report queries with SQLUtil and runs them through the inherited JdbcTemplate.
 * queryGeneralReport turns the request's level fields into a filter clause and a grouping column.
 * It then sums the daily tables sport_order_day_report, user_bet_day_report and
 * live_user_day_report, returning lists under the keys sport, cp, live and all. rebateMatch
 * supplies the correlated rebate condition used by every live query.
 * queryGeneralReportForUserDetail pages one account's sport orders or cp bets: it counts first,
 * then fetches a LIMIT page and a summary row. queryGeneralReport may rewrite gameType and
 * subGameType on the request object it is given.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.LiveRebateReportStatus;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.report.bean.QueryGeneralReport;
import com.cz.gameplat.report.bean.QueryGeneralReportForUserDetail;
import com.cz.gameplat.report.entity.ReportUserDay;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 总代报表查询
 *
 */
@Repository
public class ReportGeneralManagerDao extends MysqlBaseDaoImpl<ReportUserDay, Long> {

    /**
     * Both the filter and the GROUP BY strings carry a {prefix} placeholder, so each gameType
     * branch can qualify the columns or not before appending them. Each filter string set here
     * holds one placeholder, bound to getLevelTypeVal() wherever it is appended.
     */
    public Map<String, List> queryGeneralReport(QueryGeneralReport report) {
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        SQLUtil sporSql = buildSQL();
        SQLUtil cpSql = buildSQL();
        SQLUtil liveSql = buildSQL();
        SQLUtil allSql = buildSQL();
        Map<String, List> map = new HashMap<>();
        // A key is present only when its list was queried, so a gameType of 0 returns a map
        // holding just sport.
        String allMapKey  = "all",sportMapKey="sport",cpMapKey="cp",liveMapKey="live";
        List sportList = null,cpList = null,liveList=null,allList = null;
        // Stays empty at level -1, so at top level no filter is appended and getLevelTypeVal() is
        // never bound.
        String sql = "";// 层级查询的标识
        String groupBy = " GROUP BY {prefix}dgd_account ";// 查询分组标识
        if (report.getLevel() > -1) {// 从更高层级进入的子查询
            // Each level filters on its own column and groups by the next one down. For example,
            // level 1 keeps rows whose gd_account equals getLevelTypeVal() and returns one row per
            // zdl_account. Level 3 sets only the filter, and an unknown level leaves both strings
            // unchanged.
            switch (report.getLevel()) {
                case 0:
                    sql = " and {prefix}dgd_account = ? ";
                    groupBy = " GROUP BY {prefix}gd_account ";
                    break;
                case 1:
                    sql = " and {prefix}gd_account = ? ";
                    groupBy = " GROUP BY {prefix}zdl_account ";
                    break;
                case 2:
                    sql = " and {prefix}zdl_account=? ";
                    groupBy = " GROUP BY {prefix}dl_account ";
                    break;
                case 3:
                    sql = " and {prefix}dl_account=? ";
                    break;
                default:

                    break;
            }
            // hasChildLevel 0 asks for per-user rows. parentType 1 to 3 replaces the filter
            // column, any other parentType keeps the filter chosen by level, and grouping becomes
            // user_id in every case.
            if (report.getHasChildLevel() == 0) {
                // 用户明细
                switch (report.getParentType()) {
                    case 1:
                        sql = " and {prefix}dgd_account =? ";
                        break;
                    case 2:
                        sql = " and {prefix}gd_account=? ";
                        break;
                    case 3:
                        sql = " and {prefix}zdl_account=? ";
                        break;
                    default:
                        break;
                }
                groupBy = " GROUP BY {prefix}user_id ";
            }

            // During a drill-down the levelType string overrides gameType, so the switch below
            // builds only that game's query. An unrecognised levelType leaves gameType as sent.
            if ("sport".equals(report.getLevelType())) {
                report.setGameType(0);
            } else if ("cp".equals(report.getLevelType())) {
                report.setGameType(1);
            } else if ("live".equals(report.getLevelType())) {
                report.setGameType(2);
            }
        }


        // gameType -1 runs all four queries, 0, 1 and 2 each run one, and any other value returns
        // an empty map.
        switch (report.getGameType()) {

            case -1:
                // The combined query and the three separate ones here use unqualified column
                // names, so the placeholder is simply dropped.
                groupBy = groupBy.replace("{prefix}", "");
                // The all query unions the three sources, each already grouped by the chosen
                // column, then regroups the union so each key gets one row summing sport, cp and
                // live figures. Sport takes valid_money as bet minus draw and its rebate from
                // return_money.
                sql = sql.replace("{prefix}", "");
                //合计 合并体育
                allSql.addSqlAndArgs(" SELECT "+
                        "     user_id, "+
                        "     account, "+
                        "     full_name, "+
                        "     user_paths, "+
                        "     sum(opt_num) as opt_num, "+
                        "     SUM(bet_money) AS bet_money, "+
                        "     SUM(win_money) AS win_money, "+
                        "     SUM(valid_money) AS valid_money, "+
                        "	sum(rebate_money) as rebate_money, "+
                        "     start_at, "+
                        "     dgd_account, "+
                        "     gd_account, "+
                        "     zdl_account, "+
                        "     dl_account "+
                        " FROM "+
                        "     ( "+
                        "     SELECT "+
                        "          user_id, "+
                        "             account, "+
                        "             full_name, "+
                        "             user_paths, "+
                        "             sum(opt_num) as opt_num, "+
                        "             SUM(bet_money) AS bet_money, "+
                        "             SUM(win_money) AS win_money, "+
                        "             SUM(bet_money) - SUM(draw_money) AS valid_money, "+
                        "	sum(return_money) as rebate_money, "+
                        "            start_at, "+
                        "             dgd_account, "+
                        "             gd_account, "+
                        "             zdl_account, "+
                        "             dl_account "+
                        "     FROM    sport_order_day_report  where user_type = 'HY' and start_at between  ? and ?   "
                        ,new Object[]{report.getStart(),report.getEnd()});
                // Each union branch appends the same filter with its own copy of
                // getLevelTypeVal(). It goes after the date range and before that branch's GROUP
                // BY, so arguments follow placeholder order; the value is bound three times in
                // all.
                if (report.getLevel() > -1) {
                    allSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                allSql.addSql(groupBy);
                // UNION ALL rather than UNION, so identical aggregate rows from two sources are
                // both kept and summed by the outer grouping.
                allSql.addSql(" UNION ALL ");
                // The cp branch derives win_money as bet_money minus draw_money, win_money and
                // rebate_money, the same formula the separate cp query uses. It renames bet_count
                // and stat_time so its columns line up with the sport branch.
                allSql.addSqlAndArgs("SELECT user_id,account,full_name," +
                                "user_paths, " +
                                "	sum(bet_count) as opt_num,	"+
                                "SUM(bet_money) AS bet_money," +
                                "SUM(bet_money  - draw_money -  win_money - rebate_money) AS win_money," +
                                "SUM(bet_money)-SUM(draw_money) AS valid_money," +
                                "sum(rebate_money) as rebate_money, " +
                                "stat_time AS start_at, " +
                                " dgd_account, " +
                                " gd_account, " +
                                "zdl_account, " +
                                "dl_account"+
                                " FROM user_bet_day_report where user_type = 'HY' and stat_time between ? and ? "
                        , new Object[]{report.getStart(),report.getEnd()});
                if (report.getLevel() > -1) {
                    allSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                allSql.addSql(groupBy);
                allSql.addSql(" UNION ALL ");
                // The argument array is start, end, start, end. The first pair fills the rebate
                // subquery's period_name range, which appears before the stat_time range in the
                // text. The rebate is summed per grouping column, so each row gets the rebate
                // of its own group. Live rows are not filtered by
                // user_type.
                allSql.addSqlAndArgs("SELECT live.user_id,live.account,live.full_name,live.user_paths," +
                                "sum(live.bet_count) as opt_num,sum(live.bet_amount) as bet_money," +
                                "SUM(live.win_amount) AS win_money,SUM(live.valid_amount) AS valid_money," +
                                " (select sum( ifnull(rebate.real_rebate_money, 0)) " +
                                "from live_rebate_detail rebate  where " + rebateMatch(groupBy) + " and rebate.status="+LiveRebateReportStatus.ACCEPTED.getValue()+" and rebate.period_name BETWEEN ? and ?) as rebate_money," +
                                "live.stat_time AS start_at,live.dgd_account," +
                                " live.gd_account," +
                                "live.zdl_account,live.dl_account"+
                                " FROM live_user_day_report  live where live.stat_time between ? and ? "
                        ,new Object[]{report.getStart(), report.getEnd(),report.getStart(), report.getEnd()});
                if (report.getLevel() > -1) {
                    allSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                allSql.addSql(groupBy);
                // Closes the derived table main and groups it again by the same bare column; order
                // by null asks MySQL not to sort the grouped result.
                allSql.addSql("  ) main  "+groupBy+" order by null ");
                //体育
                sporSql.addSqlAndArgs(" select user_id,account,full_name,user_paths,user_type,"
                                + "sum(bet_money) as bet_money,sum(win_money) as win_money ,sum(draw_money) as draw_money,"
                                + "sum(opt_num) as opt_num,sum(return_money) as rebate_money,sum(bet_money - draw_money) as valid_money,"
                                + "start_at,dgd_account,gd_account,zdl_account,dl_account,super_name from sport_order_day_report "
                                + " where   user_type = 'HY'  and   start_at between ? and ? ",
                        new Object[]{report.getStart(), report.getEnd()});
                // The separate sport, cp and live queries repeat the union branches' date range,
                // filter and grouping, so their rows line up by key with the all list.
                if (report.getLevel() > -1) {
                    sporSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                sporSql.addSql(groupBy);
                //彩票
                cpSql.addSqlAndArgs(
                        " SELECT user_id,account,user_paths,user_type,sum(bet_money) as bet_money,sum(bet_money  - draw_money -  win_money - rebate_money ) as win_money,sum(draw_money) as draw_money,sum(rebate_money) as rebate_money," +
                                " sum(bet_money - draw_money) as valid_money ," +
                                "stat_time,dgd_account,gd_account,zdl_account,dl_account, sum(bet_count) as opt_num " +
                                " FROM user_bet_day_report where   user_type = 'HY' and  stat_time between  ? and ? ",
                        new Object[]{report.getStart(), report.getEnd()});
                if (report.getLevel() > -1) {
                    cpSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                cpSql.addSql(groupBy);

                //视讯
                liveSql.addSqlAndArgs(" SELECT live.user_id,live.account,live.full_name,live.user_paths,''" +
                                " as super_name,live.stat_time,sum(live.bet_amount) as bet_money,sum(live.valid_amount) as valid_money , " +
                                "sum(live.bet_count) as opt_num,sum(live.win_amount) as win_money, " +
                                "(select sum( ifnull(rebate.real_rebate_money, 0)) from live_rebate_detail rebate " +
                                " where " + rebateMatch(groupBy) + " and rebate.status="+LiveRebateReportStatus.ACCEPTED.getValue()+" and rebate.period_name BETWEEN ? and ?) as rebate_money," +
                                "live.dgd_account,live.gd_account,live.zdl_account,live.dl_account\n" +
                                "FROM live_user_day_report live where live.stat_time between ? and ? \n "
                        , new Object[]{report.getStart(), report.getEnd(),report.getStart(), report.getEnd()});
                if (report.getLevel() > -1) {
                    liveSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                liveSql.addSql(groupBy);
                //结果
                allList = jdbcTemplate.queryForList(allSql.getSQL(), allSql.getArgs());
                sportList = jdbcTemplate.queryForList(sporSql.getSQL(), sporSql.getArgs());
                cpList = jdbcTemplate.queryForList(cpSql.getSQL(), cpSql.getArgs());
                liveList = jdbcTemplate.queryForList(liveSql.getSQL(), liveSql.getArgs());
                map.put(sportMapKey, sportList);
                map.put(cpMapKey, cpList);
                map.put(liveMapKey, liveList);
                map.put(allMapKey,allList);
                break;

            case 0://体育
                // Sport alone also returns return_money under its own name, plus the sportType,
                // betType and rtype columns.
                groupBy = groupBy.replace("{prefix}", "");
                sql = sql.replace("{prefix}", "");
                sporSql.addSqlAndArgs("select user_id,account,full_name,user_paths,user_type,"
                                + "sum(bet_money) as bet_money,sum(return_money) as return_money,sum(win_money) as win_money ,sum(bet_money-draw_money) as valid_money,sum(draw_money) as draw_money,"
                                + "sum(opt_num) as opt_num ,start_at,dgd_account as dgd_account,gd_account,zdl_account,dl_account,super_name,sportType,betType,rtype from sport_order_day_report where user_type='HY' and start_at between ? and ? ",
                        new Object[]{report.getStart(), report.getEnd()});

                // subGameType "0" keeps sportType above 5 and "1" keeps it below 6. "-1", null or
                // any other string adds no sport filter. This text has no argument, so placing it
                // before the level filter keeps argument order intact.
                if ("0".equals(report.getSubGameType())) {
                    sporSql.addSql(" and sportType > 5 ");
                } else if ("1".equals(report.getSubGameType())) {
                    sporSql.addSql(" and sportType < 6 ");
                }
                if (report.getLevel() > -1) {
                    sporSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                sporSql.addSql(groupBy);
                //结果
                sportList = jdbcTemplate.queryForList(sporSql.getSQL(), sporSql.getArgs());
                map.put(sportMapKey, sportList);
                break;

            case 1://彩票
                groupBy = groupBy.replace("{prefix}", "");
                sql = sql.replace("{prefix}", "");

                cpSql.addSqlAndArgs(
                        " SELECT user_id,account,user_paths,user_type,sum(bet_money) as bet_money,sum(bet_money  - draw_money -  win_money - rebate_money ) as win_money,sum(draw_money) as draw_money,sum(rebate_money) as rebate_money," +
                                " sum(bet_money - draw_money) as valid_money ," +
                                "stat_time,dgd_account,gd_account,zdl_account,dl_account, sum(bet_count) as opt_num " +
                                " FROM user_bet_day_report where user_type = 'HY'  and stat_time between  ? and ? ",
                        new Object[]{report.getStart(), report.getEnd()});

                // "-1" means every game; any other value, null included, is bound as game_id. It
                // goes before the level filter to match the order of placeholders.
                if (!"-1".equals(report.getSubGameType())) {
                    cpSql.addSqlAndArgs(" and game_id = ? ", report.getSubGameType());
                }
                if (report.getLevel() > -1) {
                    cpSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                cpSql.addSql(groupBy);
                //结果
                cpList = jdbcTemplate.queryForList(cpSql.getSQL(), cpSql.getArgs());
                map.put(cpMapKey, cpList);
                break;
            case 2://视讯
                // Live alone qualifies every column with the live alias, which is why rebateMatch
                // strips that alias again. For the default grouping the rebate condition becomes
                // rebate.dgd_account = live.dgd_account.
                groupBy = groupBy.replace("{prefix}", "live.");
                sql = sql.replace("{prefix}", "live.");
                liveSql.addSqlAndArgs(" " +
                                "SELECT " +
                                "     live.user_id, " +
                                "    live.account, " +
                                "     live.full_name, " +
                                "     live.user_paths, " +
                                "    live. stat_time, " +
                                "     SUM(live.bet_amount) AS bet_money, " +
                                "     SUM(live.valid_amount) AS valid_money, " +
                                "     SUM(live.win_amount) AS win_money, " +
                                "  (select sum( ifnull(rebate.real_rebate_money, 0)) " +
                                " from live_rebate_detail rebate  where " +
                                " " + rebateMatch(groupBy) + " and rebate.status="+LiveRebateReportStatus.ACCEPTED.getValue()+" and " +
                                "rebate.period_name BETWEEN ? and ?) as rebate_money," +
                                "SUM(live.bet_count) AS opt_num, " +
                                "    live.dgd_account, " +
                                "    live.gd_account, " +
                                "    live.zdl_account, " +
                                "    live.dl_account " +
                                "FROM " +
                                "    live_user_day_report live where live.stat_time between ? and ? "
                        , new Object[]{report.getStart(), report.getEnd(),report.getStart(), report.getEnd()});
                if (report.getLevel() > -1) {
                    liveSql.addSqlAndArgs(sql, report.getLevelTypeVal());
                }
                // A blank subGameType adds no game filter. The filter goes after the level filter
                // and before GROUP BY.
                if (StringUtil.isNotBlank(report.getSubGameType())){
                    // Rewrites the request itself, so the caller sees "dj" in subGameType after
                    // this call.
                    if (LiveGame.WZRY.getCode().equals(report.getSubGameType())) {
                        report.setSubGameType("dj"); // WZRY 按 dj 代码查询
                    }
                    liveSql.addSqlAndArgs(" and  live.game_code =? ", report.getSubGameType());
                }
                liveSql.addSql(groupBy);
                //结果
                liveList = jdbcTemplate.queryForList(liveSql.getSQL(), liveSql.getArgs());
                map.put(liveMapKey, liveList);
                break;

            default:

                break;
        }
        return map;
    }

    /**
     * Reduces a GROUP BY clause to its bare column and builds the equality that ties
     * live_rebate_detail rows to the current live row. For example, " GROUP BY {prefix}user_id "
     * yields "rebate.user_id = live.user_id". Removing "live." lets the live-only branch pass its
     * already qualified clause. The result is spliced into SQL as text, and every caller passes
     * one of the fixed GROUP BY strings.
     */
    private static String rebateMatch(String groupBy) {
        String column = groupBy.replace("GROUP BY", "").replace("{prefix}", "").replace("live.", "").trim();
        return "rebate." + column + " = live." + column;
    }

    /**
     * String.format fills %s with user_bet for the current day or with user_bet_ plus the user's
     * table_index for older data. Its placeholders take user_id, start and end in that order, and
     * it keeps only rows with bet.status=1. Callers may append AND game_id = ? with a fourth
     * argument.
     */
    private static final String SQL_TEMPLATE_CP_DETAILS = "SELECT bet.add_time, g.name, bet.turn_num, bet.bet_info, bet.multiple, bet.bet_model, bet.total_nums, bet.total_money, bet.rebate as rebate_info FROM %s bet LEFT JOIN game g ON g.id = bet.game_id WHERE user_id = ? AND  bet.status=1 and stat_time BETWEEN ? AND ?";

    /**
     * 报表用户明细查询
     */
    public PageData<Map<String, Object>> queryGeneralReportForUserDetail(QueryGeneralReportForUserDetail detail, PageBean pageBean) {
        // Handles type sport or cp; any other type returns the PageData exactly as constructed,
        // with no count or data set.
        JdbcTemplate jdbcTemplate = getJdbcTemplate();
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> totalList = new ArrayList<>();
        int total = 0;
        PageData<Map<String, Object>> pageData = new PageData<>();
        SQLUtil sql = buildSQL(); //用来查询并分页
        SQLUtil totalSql = buildSQL();
        // Only the first ten characters of each bound are kept, widened to whole days: the start
        // at 00:00:00 and the end at 23:59:59. A string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        Date start = DateUtil.strToDate(detail.getStart().substring(0, 10) + " 00:00:00");
        Date end = DateUtil.strToDate(detail.getEnd().substring(0, 10) + " 23:59:59");
        // A null type throws NullPointerException, since a Java string switch calls hashCode on
        // its value.
        switch (detail.getType()) {
            case "sport":
                String sqlwOne = "";
                String sqlwOther = "";
                // subType -1 means every sport; 0 keeps SportsType above 5 and any other value
                // keeps it below 6. The condition is written once for each table alias.
                if (detail.getSubType() != -1) { //非全部
                    if (detail.getSubType() == 0) {
                        sqlwOne = " and o.SportsType >5 ";
                        sqlwOther = " and log.SportsType >5  ";
                    } else {
                        sqlwOne = " and o.SportsType <6 ";
                        sqlwOther = " and log.SportsType <6  ";
                    }
                }

                // Settled orders (status 1 or 18 with a result) are tagged type 1 and orders_logs
                // rows type 0. UNION drops identical rows, and the type constant keeps a row from
                // one table distinct from a row in the other. The union sits inside derived table
                // e so that paging and totals wrap both tables.
                sql.addSqlAndArgs(" select * from (select o.*,1 as type from orders o where o.account = ?  and   o.report_date between ? and ? and o.status in (1,18) and o.result is not null " + sqlwOne,
                        new Object[]{detail.getAccount(), start, end});
                sql.addSqlAndArgs(" union select log.*, 0 as type from orders_logs log where log.account = ? and   log.report_date between ? and ? " + sqlwOther + ") e ",
                        new Object[]{detail.getAccount(), start, end});
                // Reuses the same union with the same six arguments and sums it into one row,
                // where profit is Money minus Result.
                totalSql.addSqlAndArgs(" select sum(ReturnMoney) ReturnMoney,sum(Money) Money,sum(Result) Result,(sum(Money)-sum(Result)) profit from (select o.*,1 as type from orders o where o.account = ?  and   o.report_date between ? and ? and o.status in (1,18) and o.result is not null " + sqlwOne,
                        new Object[]{detail.getAccount(), start, end});
                totalSql.addSqlAndArgs(" union select log.*, 0 as type from orders_logs log where log.account = ? and  log.report_date between ? and ? " + sqlwOther + ") e ",
                        new Object[]{detail.getAccount(), start, end});

                // Counts before paging. A zero count skips both the page query and the totals
                // query and leaves otherData unset.
                total = sql.queryTotal(sql.getSQL(), sql.getArgs());

                pageData.setTotalCount(total);

                if (pageData.getTotalCount() > 0) {
                    // pageBean start is the row offset and rows the page size, giving MySQL's
                    // LIMIT offset, count.
                    String tmp = sql.getSQL() + " LIMIT " + pageBean.getStart() + ", " + pageBean.getRows();
                    list = jdbcTemplate.queryForList(tmp, sql.getArgs());
                    pageData.setData(list);
                    totalList = jdbcTemplate.queryForList(totalSql.getSQL(), totalSql.getArgs());
                    // The summary row is wrapped under the key otherData in a new map rather than
                    // set directly.
                    if (!totalList.isEmpty()){
                        Map<String, Object> map = new HashMap<>();
                        map.put("otherData",totalList.get(0));
                        pageData.setOtherData(map);
                    }
                } else {
                    pageData.setData(new ArrayList<>());
                }

                break;

            case "cp":
                // Resolves the account to user_id and table_index. An account with no row throws;
                // with several rows, the first is used.
                List<UserInfo> userInfos = buildSQL("SELECT user_id, table_index FROM user_info WHERE account = ?").addArg(detail.getAccount())
                        .queryList(UserInfo.class);
                if (CollectionUtils.isEmpty(userInfos)) {
                    throw new RuntimeException("Unknown account!");
                }

                UserInfo userInfo = userInfos.get(0);
                // now is the day start returned by getDateStart for the current time. queryToday
                // holds when the range covers it and queryHistory when the range starts earlier. A
                // range from three days ago to today gives both, one starting today gives only
                // today, one ending yesterday gives only history, and one starting tomorrow gives
                // neither.
                Date now = DateUtil.getDateStart(new Date());
                boolean queryToday = start.getTime() <= now.getTime() && end.getTime() >= now.getTime();
                boolean queryHistory = start.getTime() < now.getTime();

                boolean queryGameId = detail.getSubType() != -1;

                // subType is bound as game_id unless it is -1. The same argument array serves each
                // SELECT, so when both tables are read the arguments are added twice, matching the
                // two placeholder sets in order.
                String template = queryGameId ? SQL_TEMPLATE_CP_DETAILS + " AND game_id = ?" : SQL_TEMPLATE_CP_DETAILS;
                Object[] args = queryGameId ? new Object[]{userInfo.getUserId(), start, end, detail.getSubType()}
                        : new Object[]{userInfo.getUserId(), start, end};

                // UNION ALL is written only when the history part follows, so reading a single
                // table never leaves a trailing UNION.
                if (queryToday) {
                    sql.addSql(String.format(template, "user_bet")).addArgs(args);
                    if (queryHistory) {
                        sql.addSql(" UNION ALL ");
                    }
                }

                if (queryHistory) {
                    sql.addSql(String.format(template, String.format("user_bet_%d", userInfo.getTableIndex()))).addArgs(args);
                }
                // A range starting after today produces no SQL at all, so the method returns an
                // empty page with a zero count instead of running a query.
                if (!queryToday && !queryHistory) {
                    pageData.setTotalCount(0);
                    pageData.setData(new ArrayList<>());
                    break;
                }
                // Wrapping the union in a derived table makes the count, the LIMIT and the sums
                // cover both tables together. cpTotalSql sums total_nums, total_money and
                // rebate_info over the same rows and arguments.
                String tmp = "select * from (" + sql.getSQL() + ") e";
                String cpTotalSql = "select sum(total_nums) total_nums,sum(total_money) total_money,sum(rebate_info) rebate_info from (" + sql.getSQL() + ") e";
                total = sql.queryTotal(tmp, sql.getArgs());

                pageData.setTotalCount(total);

                if (pageData.getTotalCount() > 0) {
                    tmp = tmp + " LIMIT " + pageBean.getStart() + ", " + pageBean.getRows();
                    list = jdbcTemplate.queryForList(tmp, sql.getArgs());
                    pageData.setData(list);
                    totalList = jdbcTemplate.queryForList(cpTotalSql,sql.getArgs());
                    if (!totalList.isEmpty()){
                        Map<String, Object> map = new HashMap<>();
                        map.put("otherData",totalList.get(0));
                        pageData.setOtherData(map);
                    }
                } else {
                    pageData.setData(new ArrayList<>());
                }

                break;
            default:
                break;
        }

        return pageData;
    }

}
