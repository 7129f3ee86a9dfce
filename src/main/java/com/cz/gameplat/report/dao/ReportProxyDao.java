/*
 * Builds agent team reports from daily member bet rows in user_bus_day_report, left-joined per
 * user and day to deposit and withdrawal rows in user_rw_report. An inner query sums each member's
 * figures over the date range and labels the member with an agent account taken from one segment
 * of bus.user_paths. The outer query joins that label to user_info by account and sums again.
 * queryPageUser groups those outer sums per agent and can sort and page them. queryTotal runs the
 * same SQL without the outer grouping to get a single total row.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.report.bean.ReportProxyVO;
import com.cz.gameplat.report.entity.ReportUserRw;

import java.util.Date;

import org.springframework.stereotype.Repository;

/**
 * 团队查询
 *
 *
 */
@Repository
public class ReportProxyDao extends MysqlBaseDaoImpl<ReportUserRw, Long> {

    public Object queryPageUser(Integer isDl, Date startDate, Date endDate, String userPaths,
                                int level, String account, String sortName, boolean queryTotal, PageBean pageBean) throws Exception {
        String startTime = DateUtil.dateToYMD(startDate);
        String endTime = DateUtil.dateToYMD(endDate);
        // Picks the level-th segment of the slash-separated path. For user_paths '/a/b/c/' and
        // level 3, the inner call keeps '/a/b' and the outer call keeps 'b'. When the segment is
        // empty, for example 'a/' with level 2 giving 'a/' and then '', the IF falls back to the
        // account literal. A null account appends the text null, so that literal becomes 'null'.
        String dlLevel = "SUBSTRING_INDEX(SUBSTRING_INDEX(bus.user_paths, '/'," + level + "),'/',-1)";
        StringBuilder res = new StringBuilder();
        // Each member's lottery figure is bet minus win, draw and rebate money; for example, bet
        // 100, win 80, draw 5 and rebate 2 gives 13. totalWinAmount adds the three game figures
        // and counter fees, then subtracts agent and live rebates, discounts, bonuses and day
        // wages. The SUM(IF(...>0,1,0)) columns count inner rows, one per member, with positive
        // valid bets or a first recharge. The IFNULL wrappers make member days with no
        // user_rw_report row count as zero money.
        res.append("SELECT u.`user_id` AS userId, u.`account`,u.`dl_level` AS userLevels,u.add_time AS registerTime,u.`is_dl`AS proxyFlag")
                .append(",SUM(cp_win_money) AS cpWinMoney,SUM(cp_valid_Money) AS cpValidBetMoney,SUM(IF(cp_valid_Money>0,1,0)) AS cpBetUserCount,SUM(dl_rebate_money) dlRebateMoney")
                .append(",SUM(live_win_money) AS liveWinMoney,SUM(live_valid_money) AS liveValidBetMoney,SUM(IF(live_valid_money>0,1,0)) AS liveBetUserCount,SUM(live_rebate_money) AS liveRebateMoney")
                .append(",SUM(sp_win_money) AS ft_win_money,SUM(sp_valid_money) AS ftValidBetMoney,SUM(IF(sp_valid_money>0,1,0)) AS ftBetUserCount")
                .append(",SUM(counter_fee) AS counter_fee,SUM(IF(first_rech_money>0,1,0)) AS firstRechCount,SUM(first_rech_money) AS allFirstRechMoney,SUM(rech_money) AS allRechMoney,SUM(withdraw_money) AS allWithdrawMoney,SUM(discount) AS allDiscount ")
                .append(",(SUM(cp_win_money)+ SUM(live_win_money) + SUM(sp_win_money)) AS gameTotalWinAmount ")
                .append(",SUM(dl_bonuus) AS dlBonuus,SUM(dl_day_wage) AS dlDayWage ")
                .append(",(SUM(cp_win_money)+ SUM(live_win_money) + SUM(sp_win_money)+SUM(counter_fee)-SUM(dl_rebate_money)-SUM(live_rebate_money)-SUM(discount)-SUM(dl_bonuus)-SUM(dl_day_wage)) AS totalWinAmount ")
                .append(" FROM (SELECT bus.`user_id`,")
                .append(" IF(LENGTH(")
                .append(dlLevel)
                .append(")>0,")
                .append(dlLevel)
                .append(",'")
                .append(escapeSql(account))
                .append("') as dlaccount")
                .append(",SUM(bus.cp_bet_money-bus.cp_win_money-bus.cp_draw_money-bus.cp_rebate_money) AS cp_win_money,SUM(bus.`dl_rebate_money`) AS dl_rebate_money")
                .append(",SUM(bus.`cp_bet_money`-bus.`cp_draw_money`) AS cp_valid_Money, SUM(bus.cp_rebate_money) AS cp_rebate_money")
                .append(",SUM(bus.`live_win_money`) AS live_win_money,SUM(bus.`live_rebate_money`) AS live_rebate_money,SUM(bus.`live_valid_money`) AS live_valid_money ")
                .append(",SUM(bus.`dl_bonuus`) AS dl_bonuus,SUM(bus.dl_day_wage) AS dl_day_wage,SUM(bus.`sp_win_money`) AS sp_win_money,SUM(bus.`sp_bet_money`-bus.`sp_draw_money`) AS sp_valid_money ")
                .append(",IFNULL(SUM(rw.counter_fee),0) AS counter_fee,IFNULL(SUM(rw.bank_money+rw.online_money+rw.hand_rech_money),0) AS rech_money,IFNULL(SUM(rw.withdraw_money+rw.hand_withdraw_money),0) AS withdraw_money,IFNULL(SUM(rw.rech_discount+rw.other_discount),0) AS discount")
                .append(",IFNULL(SUM(rw.first_rech_money),0) AS first_rech_money ")
                .append(" FROM user_bus_day_report bus LEFT JOIN user_rw_report rw ON bus.`user_id`=rw.`user_id` AND bus.`stat_time`=rw.`stat_time`")
                .append(" WHERE bus.user_type='HY' ");
        // The fragments are appended in sequence. The date and path conditions land inside the
        // inner subquery before its GROUP BY, while the is_dl condition lands in the outer WHERE
        // after the join to user_info, so this order has to be kept.
        SQLUtil sqlUtil = super.buildSQL(res.toString());
        // stat_time is compared with day strings from DateUtil.dateToYMD, and BETWEEN includes
        // both the start and end day.
        sqlUtil.addSqlAndArgs(" AND bus.`stat_time` BETWEEN ? AND ? ", new Object[]{startTime, endTime})
                .addSqlLikeRight(" AND user_paths like ? ", userPaths)
                .addSql(" GROUP BY bus.`user_id`)a JOIN user_info u WHERE u.`account`=a.dlaccount")
                .addSqlAndArgs(" AND u.is_dl = ? ", isDl)
                .addSql(" GROUP BY u.`user_id`");
        // the sort column is concatenated into the SQL, so only plain column names are accepted
        if(StringUtil.isNotBlank(sortName) && sortName.matches("[\\w.`]+")) {
            sqlUtil.addSql(" ORDER BY " + sortName + " desc ");
        } else {
            // The default order puts higher is_dl values first, then sorts by ascending dl_level.
            sqlUtil.addSql(" ORDER BY u.is_dl desc,u.dl_level ");
        }
        // Paging goes through queryPage with no separate count query; with queryTotal false, every
        // agent row is returned as a ReportProxyVO.
        return queryTotal ? sqlUtil.queryPage(pageBean, ReportProxyVO.class) : sqlUtil.queryList(ReportProxyVO.class);
    }

    /**
     * Uses the same inner query and filters as queryPageUser, but the outer query has no GROUP BY
     * or ORDER BY, so all matched members are summed into one row.
     */
    public ReportProxyVO queryTotal(Integer isDl, Date startDate, Date endDate, String userPaths, String account, Integer level) throws Exception {
        String startTime = DateUtil.dateToYMD(startDate);
        String endTime = DateUtil.dateToYMD(endDate);
        String dlLevel = "SUBSTRING_INDEX(SUBSTRING_INDEX(bus.user_paths, '/'," + level + "),'/',-1)";
        StringBuilder res = new StringBuilder();
        res.append("SELECT SUM(cp_win_money) AS cpWinMoney,SUM(cp_valid_Money) AS cpValidBetMoney,SUM(IF(cp_valid_Money>0,1,0)) AS cpBetUserCount,SUM(dl_rebate_money) dlRebateMoney")
                .append(",SUM(live_win_money) AS liveWinMoney,SUM(live_valid_money) AS liveValidBetMoney,SUM(IF(live_valid_money>0,1,0)) AS liveBetUserCount,SUM(live_rebate_money) AS liveRebateMoney")
                .append(",SUM(sp_win_money) AS ft_win_money,SUM(sp_valid_money) AS ftValidBetMoney,SUM(IF(sp_valid_money>0,1,0)) AS ftBetUserCount")
                .append(",SUM(counter_fee) AS counter_fee,SUM(IF(first_rech_money>0,1,0)) AS firstRechCount,SUM(first_rech_money) AS allFirstRechMoney,SUM(rech_money) AS allRechMoney,SUM(withdraw_money) AS allWithdrawMoney,SUM(discount) AS allDiscount ")
                .append(",(SUM(cp_win_money)+ SUM(live_win_money) + SUM(sp_win_money)) AS gameTotalWinAmount ")
                .append(",SUM(dl_bonuus) AS dlBonuus,SUM(dl_day_wage) AS dlDayWage ")
                .append(",(SUM(cp_win_money)+ SUM(live_win_money) + SUM(sp_win_money)+SUM(counter_fee)-SUM(dl_rebate_money)-SUM(live_rebate_money)-SUM(discount)-SUM(dl_bonuus)-SUM(dl_day_wage)) AS totalWinAmount ")
                .append(" FROM (SELECT bus.`user_id`,")
                .append(" IF(LENGTH(")
                .append(dlLevel)
                .append(")>0,")
                .append(dlLevel)
                .append(",'")
                .append(escapeSql(account))
                .append("') as dlaccount")
                .append(",SUM(bus.cp_bet_money-bus.cp_win_money-bus.cp_draw_money-bus.cp_rebate_money) AS cp_win_money,SUM(bus.`dl_rebate_money`) AS dl_rebate_money")
                .append(",SUM(bus.`cp_bet_money`-bus.`cp_draw_money`) AS cp_valid_Money, SUM(bus.cp_rebate_money) AS cp_rebate_money")
                .append(",SUM(bus.`live_win_money`) AS live_win_money,SUM(bus.`live_rebate_money`) AS live_rebate_money,SUM(bus.`live_valid_money`) AS live_valid_money ")
                .append(",SUM(bus.`dl_bonuus`) AS dl_bonuus,SUM(bus.dl_day_wage) AS dl_day_wage,SUM(bus.`sp_win_money`) AS sp_win_money,SUM(bus.`sp_bet_money`-bus.`sp_draw_money`) AS sp_valid_money ")
                .append(",IFNULL(SUM(rw.counter_fee),0) AS counter_fee,IFNULL(SUM(rw.bank_money+rw.online_money+rw.hand_rech_money),0) AS rech_money,IFNULL(SUM(rw.withdraw_money+rw.hand_withdraw_money),0) AS withdraw_money,IFNULL(SUM(rw.rech_discount+rw.other_discount),0) AS discount")
                .append(",IFNULL(SUM(rw.first_rech_money),0) AS first_rech_money ")
                .append(" FROM user_bus_day_report bus LEFT JOIN user_rw_report rw ON bus.`user_id`=rw.`user_id` AND bus.`stat_time`=rw.`stat_time`")
                .append(" WHERE bus.user_type='HY' ");
        SQLUtil sqlUtil = super.buildSQL(res.toString());
        sqlUtil.addSqlAndArgs(" AND bus.`stat_time` BETWEEN ? AND ? ", new Object[]{startTime, endTime})
                .addSqlLikeRight(" AND user_paths like ? ", userPaths)
                .addSql(" GROUP BY bus.`user_id`)a JOIN user_info u WHERE u.`account`=a.dlaccount")
                .addSqlAndArgs(" AND u.is_dl = ? ", isDl);
        // An aggregate query without GROUP BY returns one row even when nothing matches, with NULL
        // sums in that case; the first list element carries the totals.
        return sqlUtil.queryList(ReportProxyVO.class).get(0);
    }

    // escapes a value placed inside a single-quoted MySQL string literal
    private static String escapeSql(String value) {
        // Doubles backslashes and single quotes so the account stays inside its quoted literal,
        // for example O'Brien becomes O''Brien; a null input returns null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

}
