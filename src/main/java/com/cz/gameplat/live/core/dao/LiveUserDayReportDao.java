/*
 * Builds and reads a per-day summary table of settled live-game bets. saveDayReport aggregates one
 * game's settled bet records for one rebate day into live_user_day_report rows, one per account
 * and game kind, enriched with user data. The two delete methods clear rows by game and day, or
 * every day before a cutoff, and getDayCount counts the source bets. The remaining methods filter
 * and sum the summary table for reports, paging, rebate periods and blacklist lookups. Most SQL is
 * built with the inherited SQLUtil, while queryGameReport and queryGameCodeCountMap call the
 * JdbcTemplate directly.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.LiveGameReport;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.entity.LiveBlacklist;
import com.cz.gameplat.live.core.entity.LiveRebatePeriod;
import com.cz.gameplat.live.core.entity.LiveUserDayReport;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.report.bean.QueryCompanyReportReq;
import com.cz.gameplat.report.bean.QueryDayReportReq;
import com.cz.gameplat.report.bean.UserAnalysisBetReportVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class LiveUserDayReportDao extends MysqlBaseDaoImpl<LiveUserDayReport, Long> {

    /**
     * 保存日报表
     */
    public void saveDayReport(String statTime, LiveGame game) {
        // Each game has its own bet record table, named from the game code, so the table name is
        // concatenated into the SQL rather than bound as a parameter.
        String liveTable = "live_" + game.getCode() + "_bet_record";

        String winAmount = "SUM(re.win_amount) AS win_amount ";
        // win_count counts the bets whose win_amount is above zero, so zero and negative results
        // are not counted.
        String winCount = "SUM(IF(re.win_amount>0,1,0)) AS win_count ";

        // The inner query groups settled bets by account and game kind, and stat_time takes the
        // rebate_time that the WHERE clause pins to statTime. The inner JOIN on user_info drops
        // any account without a matching user row. The SUBSTRING_INDEX pairs pick the 3rd to 6th
        // '/'-separated segments of super_path: for '/p/q/r/s/t' they give q, r, s and t. If the
        // path has fewer separators than asked for, the last segment repeats.
        StringBuffer sql = new StringBuffer("INSERT INTO live_user_day_report ( ")
                .append(
                        "account,bet_amount,valid_amount,win_amount,stat_time,")
                .append("game_code,game_kind,add_time, bet_count,win_count,user_id,full_name,user_paths,dgd_account,")
                .append("gd_account,zdl_account,dl_account")
                .append(") SELECT ts.*,u.user_id,u.full_name,u.super_path AS user_paths")
                .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',3),'/',-1) AS dgd_account")
                .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',4),'/',-1) AS gd_account")
                .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',5),'/',-1) AS zdl_account")
                .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',6),'/',-1) AS dl_account")
                .append(" FROM (SELECT  re.account,SUM(re.bet_amount) AS bet_amount,SUM(re.valid_amount) AS valid_amount")
                .append(",").append(winAmount)
                .append(",re.rebate_time as stat_time,'").append(game.getCode())
                .append("' AS game_code ,re.game_kind , SYSDATE() AS add_time,COUNT(1) AS bet_count,").append(winCount)
                .append(" FROM ").append(liveTable).append(" re WHERE 1=1  ");

        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL(sql.toString());
        sqlUtil.addSqlAndArgs(" AND re.rebate_time = ?", statTime)
                .addSqlAndArgs(" AND re.settle=? ", SettleTypes.YES.getValue())
                .addSql(" GROUP BY re.account,re.game_kind) ts JOIN user_info u ON ts.account= u.account");

        // The statement only inserts, and its rows carry game_code = the game and stat_time =
        // statTime, which are exactly the rows that delete(statTime, game) removes.
        sqlUtil.execSQL();

    }

    /**
     * Removes the summary rows that saveDayReport writes for this game and day.
     */
    public void delete(String statTime, LiveGame game) {
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("DELETE FROM live_user_day_report WHERE game_code =? AND stat_time = ?")
                .addArgs(game.getCode(), statTime);

        sqlUtil.execSQL();
    }

    /**
     * Removes every game's rows for all days strictly before statTime, so the cutoff day itself is
     * kept.
     */
    public void delete(String statTime) {
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("DELETE FROM live_user_day_report WHERE stat_time < ?")
                .addArgs(statTime);

        sqlUtil.execSQL();
    }

    /**
     * Counts the settled bets that saveDayReport sums for the day, by rebate_time.
     */
    public int getDayCount(String statTime, LiveGame game) {
        // Uses the same table and filters as saveDayReport, so the count is the number of bets
        // that would be summed. A result of 0 means the insert would add no rows.
        String liveTable = "live_" + game.getCode() + "_bet_record";
        SQLUtil sqlUtil = buildSQL("SELECT COUNT(1) AS ts FROM " + liveTable
                + " WHERE  rebate_time = ? AND settle=? ")
                .addArgs(statTime, SettleTypes.YES.getValue());
        return sqlUtil.queryColVal(Integer.class);
    }

    public List<LiveUserDayReport> queryDayReport(QueryBetRecordParam params) {

        // Returns one row per stat_time with the sums across all matching accounts, game codes and
        // kinds, newest day first.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL(
                "SELECT stat_time, SUM(bet_amount)AS bet_amount, SUM(win_amount)AS win_amount, SUM(valid_amount)AS valid_amount FROM live_user_day_report t WHERE 1=1 ");
        sqlUtil.addSqlAndArgs("AND t.`account` = ? ", params.getAccount())
                .addSqlAndArgs("AND t.`game_code` = ? ", params.getGameCode())
                .addSqlAndArgs("AND t.`game_kind` = ? ", params.getGameKind())
                .addSqlLikeRight(" AND user_paths like ? ", params.getUserPaths())
                .addSqlAndArgs("AND t.`stat_time` BETWEEN ? AND ? ", params.getBetStartDate(), params.getBetEndDate())
                .addSql("GROUP BY stat_time ORDER BY stat_time DESC");
        return sqlUtil.queryList();
    }

    public LiveGameReport queryGameReport(Long userId, String statStartTime, String statEndTime, String gameCode) {
        // An aggregate without GROUP BY always returns exactly one row, so queryForObject gets a
        // row even when nothing matches. In that case the sums come back NULL.
        return getJdbcTemplate().queryForObject(
                "SELECT game_code, SUM(bet_amount) AS betAmount, SUM(win_amount) AS winAmount FROM live_user_day_report WHERE stat_time >= ? AND stat_time <= ? AND user_id=? AND game_code=?"
                , (RowMapper<LiveGameReport>) new BeanPropertyRowMapper<>(LiveGameReport.class), statStartTime, statEndTime, userId, gameCode);
    }

    public List<LiveUserDayReport> findByStatTimeBetweenAndValidBetAmountGtZero(LiveRebatePeriod liveRebatePeriod) {
        // Rows with valid_amount of zero or less are excluded before summing. The sum is grouped
        // per user, game code and kind across the whole period.
        SQLUtil sqlUtil = buildSQL(
                "SELECT t.`user_id`, t.`account`, t.`full_name`, t.`user_paths`, t.`game_code`, t.`game_kind`, t.`dgd_account`, t.`gd_account`, t.`zdl_account`, t.`dl_account`, SUM(t.`valid_amount`) AS `valid_amount` FROM live_user_day_report t WHERE valid_amount > 0 ");
        // Both period bounds are cut to year-month-day strings. When they fall on the same day, an
        // equality test replaces BETWEEN.
        String startDate = DateUtil.dateToYMD(liveRebatePeriod.getBeginDate());
        String endDate = DateUtil.dateToYMD(liveRebatePeriod.getEndDate());
        if (endDate.equals(startDate)) {
            sqlUtil.addSqlAndArgs(" AND  stat_time = ? ", startDate);
        } else {
            sqlUtil.addSqlAndArgs(" AND stat_time BETWEEN ? AND ? ", startDate, endDate);
        }
        sqlUtil.addSql(" GROUP BY t.`user_id`, t.`game_code`, t.`game_kind`");
        return sqlUtil.queryList();

    }

    /**
     * 查询被拉黑人的直播投注信息
     */
    public List<LiveUserDayReport> queryLiveBlackIds(LiveBlacklist liveBlack, LiveRebatePeriod liveRebatePeriod) {
        // The dates are compared to the millisecond, so two dates on the same day but at different
        // times take the BETWEEN branch. Here the Date objects are bound as given, not formatted
        // to day strings.
        if (liveRebatePeriod.getBeginDate().getTime()
                == liveRebatePeriod.getEndDate().getTime()) {
            return buildSQL("SELECT * FROM live_user_day_report ").addSql(" where 1=1 ")
                    .addSqlAndArgs(" AND account=? ", liveBlack.getUserAccount())
                    .addSqlIn(" AND game_code IN ", Arrays.asList(liveBlack.getLiveCategory().split(",")))
                    .addSqlAndArgs(" AND  stat_time = ? AND valid_amount > 0 ", liveRebatePeriod.getBeginDate())
                    .queryList();
        } else {
            return buildSQL("SELECT * FROM live_user_day_report ").addSql(" where 1=1 ")
                    .addSqlAndArgs(" AND account=? ", liveBlack.getUserAccount())
                    .addSqlIn(" AND game_code IN ", Arrays.asList(liveBlack.getLiveCategory().split(",")))
                    .addSqlAndArgs(" AND stat_time BETWEEN ? AND ? AND valid_amount > 0 ",
                            liveRebatePeriod.getBeginDate(), liveRebatePeriod.getEndDate())
                    .queryList();
        }
    }

    /**
     * 各游戏的投注次数统计
     */
    public List<Map<String, Object>> queryGameCodeCountMap(QueryBetRecordParam queryBetRecordParam) {
        // count is the number of summary rows per game_code, and each row covers one account, game
        // kind and day. It is not the number of bets, which the bet_count column holds.
        StringBuffer sql = new StringBuffer()
                .append("SELECT game_code AS gameCode ,count(1) AS count FROM live_user_day_report ")
                .append(" WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (StringUtils.isNotEmpty(queryBetRecordParam.getAccount())) {
            sql.append(" AND account = ?");
            args.add(queryBetRecordParam.getAccount());
        }
        if (StringUtils.isNotEmpty(queryBetRecordParam.getGameCode())) {
            sql.append(" AND game_code = ?");
            args.add(queryBetRecordParam.getGameCode());
        }
        if (StringUtils.isNotEmpty(queryBetRecordParam.getGameKind())) {
            sql.append(" AND game_kind = ?");
            args.add(queryBetRecordParam.getGameKind());
        }
        // Blank account, game code or kind and null dates leave that condition out. The dates are
        // formatted with a time part before being bound.
        if (queryBetRecordParam.getBetStartDate() != null) {
            sql.append(" AND stat_time >=  ?");
            args.add(DateUtils.format(queryBetRecordParam.getBetStartDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        if (queryBetRecordParam.getBetEndDate() != null) {
            sql.append(" AND stat_time <=  ?");
            args.add(DateUtils.format(queryBetRecordParam.getBetEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        sql.append(" GROUP BY game_code");

        return getJdbcTemplate().queryForList(sql.toString(), args.toArray());
    }

    public PageData<LiveUserDayReport> queryPage(QueryBetRecordParam queryBetRecordParam, PageBean pageBean) {
        SQLUtil sqlUtil = buildSelect()
                .addSql(" WHERE 1 = 1");
        // Uses the same filters as queryTotalData, so the totals it returns match the rows paged
        // here.
        if (StringUtils.isNotEmpty(queryBetRecordParam.getAccount())) {
            sqlUtil.addSqlAndArgs(" AND account = ?", queryBetRecordParam.getAccount());
        }
        if (StringUtils.isNotEmpty(queryBetRecordParam.getGameCode())) {
            sqlUtil.addSqlAndArgs(" AND game_code = ?", queryBetRecordParam.getGameCode());
        }
        if (StringUtils.isNotEmpty(queryBetRecordParam.getLiveGameKind())) {
            sqlUtil.addSqlAndArgs(" AND game_kind = ?", queryBetRecordParam.getLiveGameKind());
        }
        if (queryBetRecordParam.getBetStartDate() != null) {
            sqlUtil.addSqlAndArgs(" AND stat_time >= STR_TO_DATE(?, '%Y-%m-%d')", queryBetRecordParam.getBetStartDate());
        }
        if (queryBetRecordParam.getBetEndDate() != null) {
            sqlUtil.addSqlAndArgs(" AND stat_time <= STR_TO_DATE(?, '%Y-%m-%d')", queryBetRecordParam.getBetEndDate());
        }

        // The sort column is concatenated into the SQL, so only a plain identifier (letters,
        // digits, underscores and dots, not starting with a digit) is accepted. Anything else
        // falls back to stat_time DESC. Any sort value other than DESC, including null, gives ASC.
        String orderByField = StringUtils.trim(queryBetRecordParam.getOrderByField());
        if (StringUtils.isNotBlank(orderByField) && orderByField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            String orderBySort = "DESC".equalsIgnoreCase(StringUtils.trim(queryBetRecordParam.getOrderBySort()))
                    ? "DESC" : "ASC";
            sqlUtil.addSql(" order by " + orderByField + " " + orderBySort);
        } else {
            sqlUtil.addOrderBy(" stat_time", null, "DESC");
        }
        return sqlUtil.queryPage(pageBean);
    }

    public LiveUserDayReport queryTotalData(QueryBetRecordParam queryBetRecordParam) {
        // Returns one row of sums over every row matching the page filters, with no grouping.
        SQLUtil sqlUtil = buildSQL("select sum(bet_amount) as bet_amount,sum(valid_amount) as valid_amount,sum(win_amount) as win_amount from live_user_day_report ")
                .addSql(" WHERE 1 = 1");
        if (StringUtils.isNotEmpty(queryBetRecordParam.getAccount())) {
            sqlUtil.addSqlAndArgs(" AND account = ?", queryBetRecordParam.getAccount());
        }
        if (StringUtils.isNotEmpty(queryBetRecordParam.getGameCode())) {
            sqlUtil.addSqlAndArgs(" AND game_code = ?", queryBetRecordParam.getGameCode());
        }
        if (StringUtils.isNotEmpty(queryBetRecordParam.getLiveGameKind())) {
            sqlUtil.addSqlAndArgs(" AND game_kind = ?", queryBetRecordParam.getLiveGameKind());
        }
        if (queryBetRecordParam.getBetStartDate() != null) {
            sqlUtil.addSqlAndArgs(" AND stat_time >= STR_TO_DATE(?, '%Y-%m-%d')", queryBetRecordParam.getBetStartDate());
        }
        if (queryBetRecordParam.getBetEndDate() != null) {
            sqlUtil.addSqlAndArgs(" AND stat_time <= STR_TO_DATE(?, '%Y-%m-%d')", queryBetRecordParam.getBetEndDate());
        }
        return sqlUtil.queryOne();
    }

    public BetReportVo queryUserBet(QueryCompanyReportReq req) {
        StringBuilder builder = new StringBuilder();
        // winMoney is stake minus payout per row: a valid amount of 100 with a win_amount of 30
        // gives 70. Both winMoney and winOrcloseMoney are summed over the whole date range in one
        // row.
        builder.append("SUM(valid_amount) as bettingMoney, SUM(valid_amount-win_amount) AS winMoney,");
        builder.append("SUM(win_amount) as winOrcloseMoney");
        String sql = "SELECT " + builder.toString() + " FROM live_user_day_report";
        // The begin and end dates are formatted to yyyy-MM-dd, and BETWEEN includes both ends.
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1")
                .addSqlLikeRight(" and user_paths LIKE ?", req.getSuperPath())
                .addSqlAndArgs(" and user_id = ? ", req.getUserId())
                .addSqlAndArgs(" and stat_time between ? and ?",
                        DateUtil.dateToStr(req.getBeginDate(), "yyyy-MM-dd"),
                        DateUtil.dateToStr(req.getEndDate(), "yyyy-MM-dd"));
        List<BetReportVo> list = sqlUtil.queryList(BetReportVo.class);
        // Without GROUP BY the query yields one row, so null is returned only if the list itself
        // comes back null or empty.
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Returns one row per stat_time in ascending day order, across all accounts that match the
     * path, user and account filters.
     */
    public List<BetReportVo> queryDayReport(QueryDayReportReq req) {
        StringBuilder builder = new StringBuilder();
        builder.append("stat_time as statTime, SUM(valid_amount) as bettingMoney, SUM(valid_amount-win_amount) AS winMoney,");
        builder.append("SUM(win_amount) as winOrcloseMoney");
        String sql = "SELECT " + builder.toString() + " FROM live_user_day_report";
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1")
                .addSqlLikeRight(" and user_paths LIKE ?", req.getSuperPath())
                .addSqlAndArgs(" and user_id = ? ", req.getUserId())
                .addSqlAndArgs(" and account = ? ", req.getUserAccount())
                .addSqlAndArgs(" and stat_time between ? and ?",
                        DateUtil.getDateStart(req.getBeginDate()),
                        DateUtil.getDateEnd(req.getEndDate()))
                .addSql(" GROUP BY stat_time ORDER BY stat_time");
        List<BetReportVo> list = sqlUtil.queryList(BetReportVo.class);
        return list;
    }

    public UserAnalysisBetReportVo queryUserBetAndCount(String account, String beginDate, String endDate) {
        StringBuilder builder = new StringBuilder();
        // bettingMoney sums valid_amount, and both winOrcloseMoney and winMoney sum win_amount.
        // betCount counts summary rows, and winCount counts rows whose win_amount is negative.
        builder.append("SUM(valid_amount) as bettingMoney, SUM(win_amount) AS winOrcloseMoney,");
        builder.append("SUM(win_amount) as winMoney,");
        builder.append("COUNT(1) AS betCount,");
        builder.append("SUM(IF(win_amount < 0, 1, 0)) AS winCount");
        String sql = "SELECT " + builder.toString() + " FROM live_user_day_report ";
        // Grouping by account means an account with no rows in the range yields an empty list,
        // which is returned as null.
        SQLUtil sqlUtil = buildSQL(sql + " where 1=1")
                .addSqlAndArgs(" and account = ?", account)
                .addSqlAndArgs(" and stat_time between ? and ? ", beginDate, endDate)
                .addSql("GROUP BY account");
        List<UserAnalysisBetReportVo> list = sqlUtil.queryList(UserAnalysisBetReportVo.class);
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public List<String> getStatTime(Date startTime, Date endTime) {
        // Selects the days whose summary rows were inserted in the add_time window, so the filter
        // is on when the rows were written, not on the day they cover.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("SELECT DISTINCT stat_time FROM live_user_day_report WHERE add_time BETWEEN ? AND ?")
                .addArgs(startTime,endTime);
        // Each mapped entity has only statTime filled, and each one is formatted as yyyy-MM-dd. No
        // matches give an empty list, never null.
        List<LiveUserDayReport> result = sqlUtil.queryList();
        List<String> list = new ArrayList<>();
        if(result!=null&&!result.isEmpty()){
            for(LiveUserDayReport b:result){
                list.add(DateUtil.dateToYMD(b.getStatTime()));
            }
        }
        return list;
    }
}
