/*
 * Keeps user_bus_day_report as a daily rollup of per-user figures drawn from several source
 * tables, and reads it back as totals and pages. Each batchSave method refreshes one group of
 * columns for a single day with three statements passed to batchUpdate: zero those columns for
 * that day, copy per-user sums into rows that already exist, then insert rows for users who have
 * none yet. batchSaveRw only adds empty rows. Because rows are inserted only where no row for that
 * user and stat_time exists, the batch methods keep one row per user and day. The query methods
 * build filtered SUM queries with the SQLUtil chain, and queryCompanyReport first sums per user,
 * then across users.
 */
package com.cz.gameplat.report.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.report.bean.QueryCompanyReportReq;
import com.cz.gameplat.report.bean.QueryReport;
import com.cz.gameplat.report.entity.UserBusDayReport;
import com.cz.gameplat.sys.enums.SysUserTypes;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for the rollup table, keyed by a Long id; buildSQL, batchUpdate and the
 * SQLUtil query chain come from MysqlBaseDaoImpl.
 */
@Repository
public class UserBusDayReportDao extends MysqlBaseDaoImpl<UserBusDayReport, Long> {

    /**
     * Returns one entity holding the summed figures of every matching daily row, filtered by user,
     * by user_paths through addSqlLikeRight, and by a day range. BETWEEN includes both ends, so a
     * begin and end date on the same day select exactly that one stat_time.
     */
    public UserBusDayReport queryUserBusDayReport(QueryCompanyReportReq req) {
        // These SUMs have no GROUP BY, so MySQL returns a single row even when nothing matches,
        // and IFNULL turns those empty sums into 0 instead of NULL.
        SQLUtil sqlUtil = buildSQL("SELECT " +
                "  IFNULL(SUM(cp_bet_money), 0) AS cpBetMoney, " +
                "  IFNULL(SUM(cp_win_money), 0) AS cpWinMoney, " +
                "  IFNULL(SUM(cp_draw_money), 0) AS cpDrawMoney, " +
                "  IFNULL(SUM(cp_rebate_money), 0) AS cpRebateMoney, " +
                "  IFNULL(SUM(sp_bet_money), 0) AS spBetMoney, " +
                "  IFNULL(SUM(sp_win_money), 0) AS spWinMoney, " +
                "  IFNULL(SUM(sp_draw_money), 0) AS spDrawMoney, " +
                "  IFNULL(SUM(sp_rebate_money), 0) AS spRebateMoney, " +
                "  IFNULL(SUM(live_bet_money), 0) AS liveBetMoney, " +
                "  IFNULL(SUM(live_valid_money), 0) AS liveValidMoney, " +
                "  IFNULL(SUM(live_win_money), 0) AS liveWinMoney, " +
                "  IFNULL(SUM(live_rebate_money), 0) AS liveRebateMoney, " +
                "  IFNULL(SUM(dl_rebate_money), 0) AS dlRebateMoney," +
                "IFNULL(SUM(dl_day_wage), 0) AS dlDayWage," +
                "IFNULL(SUM(dl_bonuus), 0) AS dlBonuus " +
                "  FROM user_bus_day_report " +
                "WHERE 1=1 "
        ).addSqlAndArgs(" and user_id = ? ", req.getUserId()
        ).addSqlLikeRight(" and user_paths like ? ", req.getSuperPath()
        ).addSqlAndArgs(" AND stat_time between ? and ? ", new Object[]{
               DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate())
        });
        // Rows are narrowed to SysUserTypes.HY only when a path filter is given; without one,
        // every user_type within the other filters is summed.
        if(StringUtil.isNotBlank(req.getSuperPath())){
            sqlUtil.addSqlAndArgs(" and user_type = ? ", SysUserTypes.HY.getCode() );
        }
        List<UserBusDayReport> list = sqlUtil.queryList(UserBusDayReport.class);
        // Falls back to a new entity with default field values if the query yields no row.
        if(list.size() > 0){
            return list.get(0);
        }
        return new UserBusDayReport();
    }
    

    /**
     * Pages per-user totals of HY rows over an inclusive day range, keeping only daily rows where
     * the column named by getDlDataType is positive. The filter applies to each daily row before
     * grouping, so every sum covers only those days. For example, a user with dl_rebate_money 5 on
     * one day and 0 on the next, queried on dl_rebate_money, shows cpBetMoney from the first day
     * alone.
     */
    public PageData queryUserBusDay(QueryReport req, PageBean pageBean) {
        // The column name from getDlDataType is spliced into the text through quoteColumn rather
        // than bound as an argument, because placeholders can stand only for values, not
        // identifiers.
        SQLUtil sqlUtil = buildSQL("SELECT user_id,account,full_name,user_paths," +
                "IFNULL(SUM(cp_bet_money), 0) AS cpBetMoney," +
                "IFNULL(SUM(cp_win_money), 0) AS cpWinMoney," +
                "IFNULL(SUM(cp_draw_money), 0) AS cpDrawMoney," +
                "IFNULL(SUM(cp_rebate_money), 0) AS cpRebateMoney," +
                "IFNULL(SUM(sp_bet_money), 0) AS spBetMoney," +
                "IFNULL(SUM(sp_win_money), 0) AS spWinMoney," +
                "IFNULL(SUM(sp_draw_money), 0) AS spDrawMoney," +
                "IFNULL(SUM(sp_rebate_money), 0) AS spRebateMoney," +
                "IFNULL(SUM(live_bet_money), 0) AS liveBetMoney," +
                "IFNULL(SUM(live_valid_money), 0) AS liveValidMoney," +
                "IFNULL(SUM(live_win_money), 0) AS liveWinMoney," +
                "IFNULL(SUM(live_rebate_money), 0) AS liveRebateMoney," +
                "IFNULL(SUM(dl_rebate_money), 0) AS dlRebateMoney," +
                "IFNULL(SUM(dl_day_wage), 0) AS dlDayWage," +
                "IFNULL(SUM(dl_bonuus), 0) AS dlBonuus" +
                " FROM user_bus_day_report WHERE 1=1 "
        ).addSqlAndArgs(" and user_type = ? ", SysUserTypes.HY.getCode()
        ).addSql(" AND "+quoteColumn(req.getDlDataType())+" > 0 "
        ).addSqlLikeRight(" and user_paths like ? ", req.getSuperPath()
        ).addSqlAndArgs(" AND stat_time between ? and ? ", new Object[]{
                DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate())
        }).addSql("  GROUP BY user_id ");
        // Each page entry is one user_id group built above.
        return sqlUtil.queryPage(pageBean);
    }

    /**
     * Wraps a column name in backticks and doubles any backtick inside it, so dl_day_wage becomes
     * `dl_day_wage` and a`b becomes `a``b`. A null name gives the bare word NULL, so the caller's
     * condition reads NULL > 0, which is never true and leaves no rows.
     */
    private static String quoteColumn(String name) {
        if (name == null) {
            return "NULL";
        }
        return "`" + name.replace("`", "``") + "`";
    }


    /**
     * Totals HY figures across users for an inclusive day range and counts how many users received
     * each kind of dl payout. The inner query sums each user's daily rows into one row per
     * user_id. The outer query adds those rows up and, through SUM(IF(...,1,0)), counts users
     * whose own total is positive. With per-user dlRebateMoney of 10, 0 and 4, dlRebateMoney is 14
     * and dlRebateCount is 2.
     */
    public UserBusDayReport queryCompanyReport(QueryCompanyReportReq req) {
        // The outer SUMs have no IFNULL, so when the inner query yields no users they still form
        // one row but come back NULL rather than 0. dlTotalCount counts a user once when the three
        // dl amounts add to more than 0, so a user with only a day wage is counted in both
        // dlDayWageCount and dlTotalCount.
        SQLUtil sqlUtil = buildSQL("SELECT SUM(cpBetMoney) AS cpBetMoney,SUM(cpWinMoney) AS cpWinMoney," +
                "SUM(cpDrawMoney) AS cpDrawMoney,SUM(cpRebateMoney) AS cpRebateMoney," +
                "SUM(spBetMoney) AS spBetMoney,SUM(spWinMoney) AS spWinMoney," +
                "SUM(spDrawMoney) AS spDrawMoney,SUM(spRebateMoney) AS spRebateMoney," +
                "SUM(liveBetMoney) AS liveBetMoney," +
                "SUM(liveValidMoney) AS liveValidMoney," +
                "SUM(liveWinMoney) AS liveWinMoney,SUM(liveRebateMoney) AS liveRebateMoney, " +
                "SUM(dlRebateMoney) AS dlRebateMoney," +
                "SUM(dlDayWage) AS dlDayWage," +
                "SUM(dlBonuus) AS dlBonuus," +
                "SUM(IF(dlRebateMoney > 0, 1, 0)) AS dlRebateCount," +
                "SUM(IF(dlBonuus > 0, 1, 0)) AS dlBonuusCount," +
                "SUM(IF(dlDayWage > 0, 1, 0)) AS dlDayWageCount," +
                "SUM(IF(dlRebateMoney+dlBonuus+dlDayWage > 0, 1, 0)) AS dlTotalCount " +
                "FROM (" +
                "SELECT IFNULL(SUM(cp_bet_money), 0) AS cpBetMoney," +
                "IFNULL(SUM(cp_win_money), 0) AS cpWinMoney," +
                "IFNULL(SUM(cp_draw_money), 0) AS cpDrawMoney," +
                "IFNULL(SUM(cp_rebate_money), 0) AS cpRebateMoney," +
                "IFNULL(SUM(sp_bet_money), 0) AS spBetMoney," +
                "IFNULL(SUM(sp_win_money), 0) AS spWinMoney," +
                "IFNULL(SUM(sp_draw_money), 0) AS spDrawMoney," +
                "IFNULL(SUM(sp_rebate_money), 0) AS spRebateMoney," +
                "IFNULL(SUM(live_bet_money), 0) AS liveBetMoney," +
                "IFNULL(SUM(live_valid_money), 0) AS liveValidMoney," +
                "IFNULL(SUM(live_win_money), 0) AS liveWinMoney," +
                "IFNULL(SUM(live_rebate_money), 0) AS liveRebateMoney," +
                "IFNULL(SUM(dl_rebate_money), 0) AS dlRebateMoney," +
                "IFNULL(SUM(dl_day_wage), 0) AS dlDayWage," +
                "IFNULL(SUM(dl_bonuus), 0) AS dlBonuus" +
                " FROM user_bus_day_report WHERE 1=1 "
        ).addSqlAndArgs(" and user_type = ? ", SysUserTypes.HY.getCode()
        ).addSqlLikeRight(" and user_paths like ? ", req.getSuperPath()
        ).addSqlAndArgs(" AND stat_time between ? and ? ", new Object[]{
                DateUtil.dateToYMD(req.getBeginDate()), DateUtil.dateToYMD(req.getEndDate())
        }).addSql("  GROUP BY user_id) bus ");
        // The outer aggregate has no GROUP BY, so it returns a row whenever the query succeeds;
        // the new entity covers an empty list.
        List<UserBusDayReport> list = sqlUtil.queryList(UserBusDayReport.class);
        if(list.size() > 0){
            return list.get(0);
        }
        return new UserBusDayReport();
    }

    /**
     * Refreshes the cp_ columns for one day from user_bet_day_report. statTime is spliced into the
     * SQL as a quoted literal, so it must match the stored form of stat_time exactly. The
     * statements must run in this order: a clear placed last would wipe the values just written.
     * Clearing first also sets users with no bet rows that day back to 0 instead of leaving
     * earlier figures.
     */
    public void batchSaveCp(String statTime){
        StringBuffer clearSql = new StringBuffer();
        // Unlike the clears in the other batch methods, this one leaves update_time unchanged; it
        // also resets cp_bet_count.
        clearSql.append("UPDATE user_bus_day_report SET cp_bet_money=0,cp_win_money=0,cp_draw_money=0,cp_rebate_money=0,cp_bet_count=0 ")
                .append(" WHERE `stat_time`='").append(statTime).append("'");
        StringBuffer updateSql = new StringBuffer();
        // The derived table groups the day's bet rows per user and inner-joins them to existing
        // rollup rows, so only users who already have a row that day are updated. The outer WHERE
        // then pairs each rollup row with its user's sums.
        updateSql.append(" UPDATE user_bus_day_report br,")
                .append("( SELECT a1.* FROM (SELECT a.user_id,a.stat_time,SUM(a.bet_money) AS cp_bet_money,SUM(a.win_money) AS cp_win_money,")
                .append("SUM(a.draw_money) AS cp_draw_money,SUM(a.rebate_money)AS cp_rebate_money,SUM(a.bet_count) AS cp_bet_count")
                .append(" FROM user_bet_day_report a ")
                .append(" WHERE a.`stat_time`='").append(statTime).append("' GROUP BY a.user_id)a1 ")
                .append("JOIN user_bus_day_report b ON a1.`user_id`=b.`user_id` AND a1.stat_time=b.stat_time) temp ")
                .append(" SET br.cp_bet_money=temp.cp_bet_money,br.cp_win_money=temp.cp_win_money")
                .append(",br.cp_draw_money=temp.cp_draw_money,br.cp_rebate_money=temp.cp_rebate_money,br.cp_bet_count=temp.cp_bet_count")
                .append(" WHERE  br.`user_id`=temp.`user_id` AND br.stat_time=temp.stat_time");
        StringBuffer insertSql = new StringBuffer();
        // Inserts only users who have bet rows that day but no rollup row: the LEFT JOIN keeps
        // unmatched users and b.user_id IS NULL drops the rest. temp.* is inserted by position, so
        // the inner SELECT must list its columns in the same order as the INSERT column list, and
        // adding a column means changing both.
        insertSql.append("INSERT INTO user_bus_day_report(user_id,account,full_name,user_paths,user_type,cp_bet_money")
                .append(",cp_win_money, cp_draw_money,cp_rebate_money,cp_bet_count,stat_time,add_time,dgd_account,gd_account,zdl_account,dl_account, update_time)")
                .append(" SELECT temp.* FROM (SELECT a.user_id,a.account,a.full_name,a.user_paths,a.user_type, SUM(a.bet_money) AS cp_bet_money")
                .append(",SUM(a.win_money) AS cp_win_money,SUM(a.draw_money) AS cp_draw_money,SUM(a.rebate_money)AS cp_rebate_money,SUM(a.bet_count) AS cp_bet_count,a.stat_time")
                .append(",NOW() AS add_time,a.dgd_account,a.gd_account,a.zdl_account,a.dl_account,NOW() AS update_time")
                .append(" FROM user_bet_day_report a WHERE a.`stat_time`='").append(statTime).append("' GROUP BY a.user_id) temp ")
                .append(" LEFT JOIN user_bus_day_report b ON temp.`user_id`=b.`user_id` AND temp.`stat_time`=b.`stat_time` WHERE b.user_id IS NULL");
        batchUpdate(new String[]{clearSql.toString(), updateSql.toString(), insertSql.toString()});
    }

    /**
     * Refreshes dl_rebate_money for one day from the per-user sum of money in dl_rebate_report,
     * using the same clear, update, insert sequence.
     */
    public void batchSaveDlRebate(String statTime){
        StringBuffer clearSql = new StringBuffer();
        clearSql.append("UPDATE user_bus_day_report SET dl_rebate_money=0,update_time=NOW() WHERE `stat_time`='").append(statTime).append("'");
        StringBuffer updateSql = new StringBuffer();
        updateSql.append(" UPDATE user_bus_day_report br,")
                .append("( SELECT a1.* FROM (SELECT a.user_id,a.stat_time,SUM(a.money) AS dl_rebate_money")
                .append(" FROM dl_rebate_report a")
                .append(" WHERE a.`stat_time`='").append(statTime).append("' GROUP BY a.user_id)a1 ")
                .append(" JOIN user_bus_day_report b ON a1.`user_id`=b.`user_id` AND a1.stat_time=b.stat_time) temp ")
                .append(" SET br.dl_rebate_money=temp.dl_rebate_money ")
                .append(" WHERE  br.`user_id`=temp.`user_id` AND br.stat_time=temp.stat_time");
        StringBuffer insertSql = new StringBuffer();
        // New rows get an empty full_name and a fixed 'HY' user_type. user_paths comes from the
        // source's paths column, and the four account columns come from its *_name columns,
        // matched by position through temp.*.
        insertSql.append("INSERT INTO user_bus_day_report(user_id,account,full_name,user_paths,user_type,dl_rebate_money")
		        .append(",stat_time,add_time,dgd_account,gd_account,zdl_account,dl_account, update_time)")
                .append(" SELECT temp.* FROM (SELECT a.user_id,a.account,'' AS full_name,a.paths AS user_paths,'HY' AS user_type, SUM(a.money) AS dl_rebate_money,a.stat_time")
		        .append(",NOW() AS add_time,a.dgd_name AS dgd_account,a.gd_name AS gd_account,a.zdl_name AS zdl_account,a.dl_name AS dl_account,NOW() AS update_time")
                .append("  FROM dl_rebate_report a WHERE a.`stat_time`='").append(statTime).append("' GROUP BY a.user_id) temp")
                .append(" LEFT JOIN user_bus_day_report b ON temp.`user_id`=b.`user_id` AND temp.`stat_time`=b.`stat_time` WHERE b.user_id IS NULL");
        batchUpdate(new String[]{clearSql.toString(), updateSql.toString(), insertSql.toString() });
    }

    /**
     * Refreshes the live bet, win and valid amounts for one day from live_user_day_report.
     * live_rebate_money is left to batchSaveLiveRebate, so neither method overwrites the other's
     * columns.
     */
    public void batchSaveLive(String statTime){
        StringBuffer clearSql = new StringBuffer();
        // The clear zeroes only these three live columns.
        clearSql.append("UPDATE user_bus_day_report SET live_bet_money=0,live_win_money=0,live_valid_money=0,update_time=NOW() ")
                .append(" WHERE `stat_time`='").append(statTime).append("'");
        StringBuffer updateSql = new StringBuffer();
        updateSql.append(" UPDATE user_bus_day_report br,")
                .append("(SELECT a1.* FROM (SELECT a.user_id,a.stat_time,SUM(a.bet_amount) AS live_bet_money,SUM(a.win_amount) AS live_win_money,")
                .append("SUM(a.valid_amount) AS live_valid_money ")
                .append(" FROM live_user_day_report a").append(" WHERE a.`stat_time`='").append(statTime).append("'")
                .append(" GROUP BY a.user_id)a1 ")
                .append("JOIN user_bus_day_report b ON a1.`user_id`=b.`user_id` AND a1.stat_time=b.stat_time) temp ")
                .append(" SET br.live_bet_money=temp.live_bet_money,br.live_win_money=temp.live_win_money")
                .append(",br.live_valid_money=temp.live_valid_money ")
                .append(" WHERE  br.`user_id`=temp.`user_id` AND br.stat_time=temp.stat_time ");
        StringBuffer insertSql = new StringBuffer();
        // Here full_name is stored empty and user_type is fixed to 'HY' rather than read from the
        // source.
        insertSql.append("INSERT INTO user_bus_day_report(user_id,account,full_name,user_paths,user_type,live_bet_money")
                .append(",live_win_money, live_valid_money,stat_time,add_time,dgd_account,gd_account,zdl_account,dl_account, update_time)")
                .append(" SELECT temp.* FROM (SELECT a.user_id,a.account,'' as full_name,a.user_paths,'HY' AS user_type, SUM(a.bet_amount) AS live_bet_money")
                .append(",SUM(a.win_amount) AS live_win_money,SUM(a.valid_amount) AS live_valid_money,a.stat_time")
                .append(",NOW() AS add_time,a.dgd_account,a.gd_account,a.zdl_account,a.dl_account,NOW() AS update_time")
                .append(" FROM live_user_day_report a WHERE a.`stat_time`='").append(statTime).append("' GROUP BY a.user_id) temp")
                .append(" LEFT JOIN user_bus_day_report b ON temp.`user_id`=b.`user_id` AND temp.`stat_time`=b.`stat_time` WHERE b.user_id IS NULL");
        batchUpdate(new String[]{clearSql.toString(), updateSql.toString(), insertSql.toString() });
    }

    /**
     * Refreshes live_rebate_money for one day from real_rebate_money in live_rebate_detail. Only
     * rows with status=1 count, in both the update and the insert, so a user whose detail rows all
     * have another status ends the day at 0.
     */
    public void batchSaveLiveRebate(String statTime){
        StringBuffer clearSql = new StringBuffer();
        clearSql.append("UPDATE user_bus_day_report SET live_rebate_money=0,update_time=NOW() ")
                .append("WHERE `stat_time`='").append(statTime).append("'");
        StringBuffer updateSql = new StringBuffer();
        updateSql.append(" UPDATE user_bus_day_report br,")
                .append("(SELECT a1.* FROM (SELECT a.user_id,a.stat_time,SUM(a.real_rebate_money) AS live_rebate_money")
                .append(" FROM live_rebate_detail a").append(" WHERE a.`stat_time`='").append(statTime).append("' AND status=1 ")
                .append("GROUP BY a.user_id)a1 ")
                .append(" JOIN user_bus_day_report b ON a1.`user_id`=b.`user_id` AND a1.stat_time=b.stat_time) temp ")
                .append(" SET br.live_rebate_money=temp.live_rebate_money ")
                .append(" WHERE  br.`user_id`=temp.`user_id` AND br.stat_time=temp.stat_time");
        StringBuffer insertSql = new StringBuffer();
        // Unlike the live insert above, full_name is taken from the detail rows.
        insertSql.append("INSERT INTO user_bus_day_report(user_id,account,full_name,user_paths,user_type,live_rebate_money")
                .append(",stat_time,add_time,dgd_account,gd_account,zdl_account,dl_account, update_time)")
                .append(" SELECT temp.* FROM (SELECT a.user_id,a.account,a.full_name,a.user_paths,'HY' AS user_type, SUM(a.real_rebate_money) AS live_rebate_money,a.stat_time")
                .append(",NOW() AS add_time,a.dgd_account,a.gd_account,a.zdl_account,a.dl_account,NOW() AS update_time")
                .append("  FROM live_rebate_detail a WHERE a.`stat_time`='").append(statTime).append("' AND status=1 ")
                .append("GROUP BY a.user_id) temp ")
                .append(" LEFT JOIN user_bus_day_report b ON temp.`user_id`=b.`user_id` AND temp.`stat_time`=b.`stat_time` WHERE b.user_id IS NULL");
        batchUpdate(new String[]{clearSql.toString(), updateSql.toString(), insertSql.toString() });
    }

    /**
     * Refreshes dl_day_wage for one day from the wage column of dl_day_wage rows with status=1.
     */
    public void batchSaveDlDayWage(String statTime){
        StringBuffer clearSql = new StringBuffer();
        clearSql.append("UPDATE user_bus_day_report SET dl_day_wage=0,update_time=NOW() WHERE `stat_time`='").append(statTime).append("'");
        StringBuffer updateSql = new StringBuffer();
        updateSql.append(" UPDATE user_bus_day_report br,")
                .append("(SELECT a1.* FROM (SELECT a.user_id,a.stat_time,SUM(a.wage) AS dl_day_wage")
                .append(" FROM dl_day_wage a ")
                .append(" WHERE a.status=1 AND a.`stat_time`='").append(statTime).append("' GROUP BY a.user_id)a1 ")
                .append(" JOIN user_bus_day_report b ON a1.`user_id`=b.`user_id` AND a1.stat_time=b.stat_time) temp ")
                .append(" SET br.dl_day_wage=temp.dl_day_wage ")
                .append(" WHERE  br.`user_id`=temp.`user_id` AND br.stat_time=temp.stat_time");
        StringBuffer insertSql = new StringBuffer();
        // The four account columns are cut from user_paths. The inner SUBSTRING_INDEX keeps the
        // text before the Nth slash, and the outer one keeps what follows its last slash. For
        // /a/b/c/d/e/, counts 3, 4, 5 and 6 give b, c, d and e. A path with fewer slashes returns
        // whole at the inner step, so /a/ gives an empty string for every count.
        insertSql.append("INSERT INTO user_bus_day_report(user_id,account,full_name,user_paths,user_type,dl_day_wage")
                .append(",stat_time,add_time,dgd_account,gd_account,zdl_account,dl_account, update_time)")
                .append(" SELECT temp.* FROM (SELECT a.user_id,a.account,'' AS full_name,a.user_paths,'HY' AS user_type, SUM(a.wage) AS dl_day_wage,a.stat_time,NOW() AS add_time,")
                .append("SUBSTRING_INDEX(SUBSTRING_INDEX( a.user_paths , '/', 3 ),'/',-1) AS dgd_account,")
                .append("SUBSTRING_INDEX(SUBSTRING_INDEX( a.user_paths , '/', 4 ),'/',-1) AS gd_account,")
                .append("SUBSTRING_INDEX(SUBSTRING_INDEX( a.user_paths, '/', 5 ),'/',-1) AS zdl_account,")
                .append("SUBSTRING_INDEX(SUBSTRING_INDEX( a.user_paths, '/', 6 ),'/',-1) AS dl_account,")
                .append("NOW() AS update_time FROM dl_day_wage a WHERE a.`stat_time`='").append(statTime).append("' and a.status=1 GROUP BY a.user_id)temp ")
                .append(" LEFT JOIN user_bus_day_report b ON temp.`user_id`=b.`user_id` AND temp.`stat_time`=b.`stat_time` WHERE b.user_id IS NULL");
        batchUpdate(new String[]{clearSql.toString(), updateSql.toString(), insertSql.toString() });
    }

    /**
     * Refreshes dl_bonuus for one day from paid bonus rows (pay_status=1). Each row contributes
     * its five bonus columns minus youhui*youhui_ratio*0.01, applied only when both are positive.
     * Bonuses of 100 with youhui 200 and ratio 10 give 100 - 20 = 80. A NULL in any added column
     * makes that row's value NULL, which SUM skips.
     */
    public void batchSaveDlBonus(String statTime){
        StringBuffer clearSql = new StringBuffer();
        clearSql.append("UPDATE user_bus_day_report SET dl_bonuus=0,update_time=NOW() WHERE `stat_time`='").append(statTime).append("'");
        StringBuffer updateSql = new StringBuffer();
        updateSql.append(" UPDATE user_bus_day_report br,")
                .append("(SELECT a1.* FROM (SELECT a.user_id,a.stat_time,SUM(a.cp_bonus + a.sport_bonus + a.live_bonus+a.xglhc_bonus + a.dianzi_bonus - if(a.youhui > 0 and a.youhui_ratio > 0,a.youhui*a.youhui_ratio*0.01,0)) AS dl_bonuus")
                .append(" FROM bonus a ")
                .append(" WHERE a.pay_status=1 AND a.`stat_time`='").append(statTime).append("' GROUP BY a.user_id)a1 ")
                .append(" JOIN user_bus_day_report b ON a1.`user_id`=b.`user_id` AND a1.stat_time=b.stat_time) temp ")
                .append(" SET br.dl_bonuus=temp.dl_bonuus ")
                .append(" WHERE  br.`user_id`=temp.`user_id` AND br.stat_time=temp.stat_time");
        StringBuffer insertSql = new StringBuffer();
        // The insert repeats the same bonus expression and the same SUBSTRING_INDEX path split
        // used for day wages, so a change to either must be made in both statements of this
        // method.
        insertSql.append("INSERT INTO user_bus_day_report(user_id,account,full_name,user_paths,user_type,dl_bonuus")
                .append(",stat_time,add_time,dgd_account,gd_account,zdl_account,dl_account, update_time)")
                .append(" SELECT temp.* FROM (SELECT a.user_id,a.account,a.full_name,a.user_paths,'HY' AS user_type, SUM(a.cp_bonus + a.sport_bonus + a.live_bonus+a.xglhc_bonus + a.dianzi_bonus - if(a.youhui > 0 and a.youhui_ratio > 0,a.youhui*a.youhui_ratio*0.01,0)) AS dl_bonuus,a.stat_time")
                .append(",NOW() AS add_time,")
                .append("SUBSTRING_INDEX(SUBSTRING_INDEX( a.user_paths , '/', 3 ),'/',-1) AS dgd_account,")
                .append("SUBSTRING_INDEX(SUBSTRING_INDEX( a.user_paths , '/', 4 ),'/',-1) AS gd_account,")
                .append("SUBSTRING_INDEX(SUBSTRING_INDEX( a.user_paths, '/', 5 ),'/',-1) AS zdl_account,")
                .append("SUBSTRING_INDEX(SUBSTRING_INDEX( a.user_paths, '/', 6 ),'/',-1) AS dl_account,")
                .append(" NOW() AS update_time FROM bonus a WHERE a.`stat_time`='").append(statTime).append("' and a.pay_status=1 GROUP BY a.user_id) temp ")
                .append("LEFT JOIN user_bus_day_report b ON temp.`user_id`=b.`user_id` AND temp.`stat_time`=b.`stat_time` WHERE b.user_id IS NULL");
        batchUpdate(new String[]{clearSql.toString(), updateSql.toString(), insertSql.toString() });
    }

    /**
     * Refreshes the sp_ columns for one day from sport_order_day_report, whose day column is
     * start_at. It is renamed stat_time so that the join and the insert line up with the rollup
     * rows, and start_at must hold values equal to the rollup's stat_time for rows to match.
     */
    public void batchSaveSp(String statTime){
        StringBuffer clearSql = new StringBuffer();
        clearSql.append("UPDATE user_bus_day_report SET sp_bet_money=0, sp_win_money=0, sp_draw_money=0, sp_rebate_money=0, sp_bet_count=0,update_time=NOW()")
                .append(" WHERE `stat_time`='").append(statTime).append("'");
        StringBuffer updateSql = new StringBuffer();
        // sp_bet_count is written as a constant 0 here, and the insert leaves it out of its column
        // list.
        updateSql.append(" UPDATE user_bus_day_report br,")
                .append("(SELECT a1.* FROM (SELECT a.user_id,a.start_at as stat_time,SUM(a.bet_money) AS  sp_bet_money,SUM(a.win_money) AS  sp_win_money,")
                .append("SUM(a.draw_money) AS  sp_draw_money,SUM(a.return_money)AS  sp_rebate_money,0 AS  sp_bet_count")
                .append(" FROM sport_order_day_report a WHERE a.`start_at`='").append(statTime).append("' GROUP BY a.user_id)a1")
                .append(" JOIN user_bus_day_report b ON a1.`user_id`=b.`user_id` and a1.stat_time=b.stat_time) temp ")
                .append(" SET br. sp_bet_money=temp. sp_bet_money,br. sp_win_money=temp. sp_win_money")
                .append(",br. sp_draw_money=temp. sp_draw_money,br. sp_rebate_money=temp. sp_rebate_money,br. sp_bet_count=temp. sp_bet_count")
                .append(" WHERE  br.`user_id`=temp.`user_id` AND br.stat_time=temp.stat_time");
        StringBuffer insertSql = new StringBuffer();
        // Identity columns and user_type come from the source rows, as in batchSaveCp.
        insertSql.append("INSERT INTO user_bus_day_report(user_id,account,full_name,user_paths,user_type, sp_bet_money")
                .append(", sp_win_money,  sp_draw_money, sp_rebate_money,stat_time,add_time,dgd_account,gd_account,zdl_account,dl_account, update_time)")
                .append(" SELECT temp.* FROM (SELECT a.user_id,a.account,a.full_name,a.user_paths,a.user_type, SUM(a.bet_money) AS  sp_bet_money")
                .append(",SUM(win_money) AS  sp_win_money,SUM(draw_money) AS  sp_draw_money,SUM(a.return_money)AS  sp_rebate_money,a.start_at AS stat_time")
                .append(",NOW() AS add_time,a.dgd_account,a.gd_account,a.zdl_account,a.dl_account,NOW() AS update_time")
                .append(" FROM sport_order_day_report a ")
                .append(" WHERE a.`start_at`='").append(statTime).append("' GROUP BY a.user_id)temp ")
                .append(" LEFT JOIN user_bus_day_report b ON temp.`user_id`=b.`user_id` AND temp.`stat_time`=b.`stat_time` WHERE b.user_id IS NULL ");
        batchUpdate(new String[]{clearSql.toString(),updateSql.toString(),insertSql.toString()});
    }

    /**
     * Inserts empty rollup rows for users who appear in user_rw_report that day but have none yet.
     * It neither clears nor updates, so existing rows are untouched and a second call adds
     * nothing. DISTINCT collapses repeated identical source rows for a user.
     */
    public void batchSaveRw(String statTime){
        StringBuffer insertSql = new StringBuffer();
        // Only identity, path and time columns are listed, so the figure columns take whatever
        // defaults the table defines.
        insertSql.append("INSERT INTO user_bus_day_report(user_id,account,user_paths,user_type")
                .append(",stat_time,add_time,dgd_account,gd_account,zdl_account,dl_account, update_time)")
                .append(" SELECT DISTINCT rw.user_id,rw.user_account AS account,rw.super_path AS user_paths,'HY' AS user_type,rw.stat_time, NOW() AS add_time ")
                .append(",rw.dgd_account,rw.gd_account,rw.zdl_account,rw.dl_account,NOW() update_time ")
                .append(" FROM user_rw_report rw LEFT JOIN user_bus_day_report bus ON rw.user_id=bus.`user_id` AND rw.stat_time=bus.stat_time ")
                .append(" WHERE rw.stat_time='").append(statTime).append("' AND bus.`user_id` IS NULL ");
        batchUpdate(new String[]{insertSql.toString()});
    }

    /**
     * Runs the live rebate rollup for one fixed day on an instance built with new rather than
     * obtained from Spring.
     */
    public static void main(String[] args) {
        UserBusDayReportDao dao = new UserBusDayReportDao();
        dao.batchSaveLiveRebate("2018-09-10");
    }
}
