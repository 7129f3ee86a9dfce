/*
 * Reads the daily per-user betting aggregates in user_bet_report for reports and history views.
 * The no-argument queryByUserId returns a fixed seven-day series, filling days without rows with
 * blank entries. The overload returns one day's totals split per game_id. The other methods list a
 * user's distinct games, an agent's member rows, or the distinct stat_time values whose rows were
 * added in a time window. All statements go through the SQL builder inherited from
 * MysqlBaseDaoImpl.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.UserBetHisRep;
import com.cz.gameplat.game.entity.UserBetReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class UserBetReportDao extends MysqlBaseDaoImpl<UserBetReport, Long> {

    public List<UserBetHisRep> queryByUserId(Long userId) {
        // Negative offset passed to getDiffDate; it also bounds the loop below, which counts i
        // down from 0 while i stays above it.
        int days = -7;

        Date curDate = new Date();

        String startDate = DateUtil.dateToYMD(DateUtil.getDiffDate(curDate, days));
        String endTime = DateUtil.dateToYMD(curDate);

        // Grouping by stat_time gives one row per day summed over all games: effe_money is bet
        // minus draw, and win_money is win minus bet, so it is negative when the user lost.
        List<UserBetHisRep> list = buildSQL("SELECT SUM(bet_money) AS bet_money, SUM(bet_money-draw_money) AS effe_money," +
                "SUM(win_money - bet_money) AS win_money,stat_time,SUM(rebate_money) AS rebate_money,user_id " +
                "FROM user_bet_report WHERE 1=1")
                .addSqlAndArgs(" AND user_id=? ", userId)
                .addSqlAndArgs(" AND stat_time between ? and ? ", startDate, endTime)
                .addSql(" GROUP BY stat_time ORDER BY stat_time ")
                .queryList(UserBetHisRep.class);

        Map<String, UserBetHisRep> result = new HashMap<>();
        if (list != null && !list.isEmpty()) {
            // Keyed by each row's statTime so the loop can find a day by the same formatted date
            // string it builds.
            result = CollectionUtils.changeListToMap(list, "statTime");
        }

        List<UserBetHisRep> hisList = new ArrayList<>();
        // Runs for i = 0, -1, ..., -6, giving exactly seven entries from today back to six days
        // ago, newest first; a day with no row gets a new UserBetHisRep that carries only its
        // statTime, so callers always get seven entries.
        for (int i = 0; i > days; i--) {
            startDate = DateUtil.dateToYMD(DateUtil.getDiffDate(curDate, i));
            UserBetHisRep rep = result.get(startDate);

            if (rep == null) {
                rep = new UserBetHisRep();
                rep.setStatTime(startDate);
            }

            hisList.add(rep);
        }

        return hisList;
    }

    /**
     * Totals for one user on one stat_time day, one row per game_id; unlike the overload, it does
     * not fill gaps.
     */
    public List<UserBetHisRep> queryByUserId(Long userId, String statTime) {
        List<UserBetHisRep> list = buildSQL("SELECT SUM(bet_money) AS bet_money, SUM(bet_money-draw_money) AS effe_money," +
                "SUM(win_money - bet_money) AS win_money, SUM(rebate_money) AS rebateMoney,stat_time,game_id " +
                "FROM user_bet_report WHERE 1=1")
                .addSqlAndArgs(" AND user_id=? ", userId)
                .addSqlAndArgs(" AND stat_time = ? ", statTime)
                .addSql(" GROUP BY game_id ")
                .queryList(UserBetHisRep.class);

        return list;
    }

    public List<UserBetHisRep> queryUserBetHisRepsByUserId(Long userId) {
        // One row per distinct game_id this user has report rows for.
        List<UserBetHisRep> list = buildSQL("SELECT DISTINCT game_id,user_id " +
                "FROM user_bet_report WHERE 1=1")
                .addSqlAndArgs(" AND user_id=? ", userId)
                .queryList(UserBetHisRep.class);

        return list;
    }

    @Deprecated
    public List<UserBetReport> quertOt(Long dlId) {
        // A null agent id returns null rather than an empty list; otherwise it returns rows for
        // that dl_id whose user_type is HY.
        if (dlId == null) {
            return null;
        }
        SQLUtil sqlUtil = buildSelect();
        sqlUtil.addSqlAndArgs(" where dl_id = ?", dlId);
        sqlUtil.addSqlAndArgs(" and user_type = ?", "HY");
        return sqlUtil.queryList();

    }

    /**
     * 查询添加时间在区间内的记录的统计日期（去重）
     */
    public List<String> queryStatTime(Date startDate, Date endTime) {
        List<UserBetHisRep> list = buildSQL("SELECT DISTINCT stat_time FROM user_bet_report WHERE 1=1")
                .addSqlAndArgs(" AND add_time between ? AND ? ", startDate, endTime)
                .queryList(UserBetHisRep.class);

        // Returns an empty list, never null, when no rows fall in the window.
        List<String> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (UserBetHisRep rep : list) {
                result.add(rep.getStatTime());
            }
        }
        return result;
    }
}
