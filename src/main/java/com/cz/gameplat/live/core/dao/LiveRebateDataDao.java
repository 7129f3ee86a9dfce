/*
 * Builds and reads the daily live rebate report in live_rebate_data. saveDayReport condenses one
 * game's settled bet records for a day into one row per account and game kind, joined with the
 * user's agent path. The delete methods remove those rows for a game and day, or every row before
 * a day. The query methods filter and sum these rows for day reports, rebate periods, paging,
 * totals and per-user betting figures.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.entity.LiveRebatePeriod;
import com.cz.gameplat.live.core.entity.LiveUserDayReport;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.report.bean.QueryCompanyReportReq;
import com.cz.gameplat.report.bean.UserAnalysisBetReportVo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class LiveRebateDataDao extends MysqlBaseDaoImpl<LiveUserDayReport, Long> {

    /**
     * Inserts without removing rows already stored for that game and day; delete(statTime, game)
     * clears them first.
     */
    public void saveDayReport(String statTime, LiveGame game) {
        String liveTable = "live_" + game.getCode() + "_bet_record";
        String winAmount="SUM(re.win_amount) AS win_amount ";
        String winCount="SUM(IF(re.win_amount>0,1,0)) AS win_count ";
        // The columns of ts.* must line up in order with the first ten insert columns: account,
        // bet_amount, valid_amount, win_amount, stat_time, game_code, game_kind, add_time,
        // bet_count, win_count.
        StringBuffer sql = new StringBuffer("INSERT INTO live_rebate_data ( ")
            .append("account,bet_amount,valid_amount,win_amount,stat_time,")
            .append("game_code,game_kind,add_time, bet_count,win_count,user_id,full_name,user_paths,dgd_account,")
            .append("gd_account,zdl_account,dl_account").append(") SELECT ts.*")
            .append(",u.user_id,u.full_name,u.super_path AS user_paths")
            .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',3),'/',-1) AS dgd_account")
            .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',4),'/',-1) AS gd_account")
            .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',5),'/',-1) AS zdl_account")
            .append(" ,SUBSTRING_INDEX(SUBSTRING_INDEX(u.super_path, '/',6),'/',-1) AS dl_account")
            .append(" FROM (SELECT  re.account,SUM(re.bet_amount) AS bet_amount,SUM(re.valid_amount) AS valid_amount")
            .append(",").append(winAmount).append(",re.stat_time as stat_time,'").append(game.getCode())
            .append("' AS game_code ,re.game_kind , SYSDATE() AS add_time,COUNT(1) AS bet_count,").append(winCount)
            .append(" FROM ").append(liveTable).append(" re WHERE 1=1  ");

        SQLUtil sqlUtil = this.buildSQL(sql.toString());
        sqlUtil.addSqlAndArgs(" AND re.stat_time = ?", statTime)
            .addSqlAndArgs(" AND re.stat_time = ?", statTime)
            .addSqlAndArgs(" AND re.settle=? ", SettleTypes.YES.getValue())
            .addSql(" GROUP BY re.account,re.game_kind) ts JOIN user_info u ON ts.account= u.account");
        sqlUtil.execSQL();

    }

    public void delete(String statTime, LiveGame game) {
        // Removes only this game's rows for the day, leaving other games' report rows in place.
        SQLUtil sqlUtil = this.buildSQL("DELETE FROM live_rebate_data WHERE game_code =? AND stat_time = ?").addArgs(game.getCode(), statTime);
        sqlUtil.execSQL();
    }

    public void delete(String statTime) {
        // Removes every game's rows strictly before the given day.
        SQLUtil sqlUtil = this.buildSQL("DELETE FROM live_rebate_data WHERE stat_time < ?").addArgs(statTime);
        sqlUtil.execSQL();
    }

    /**
     * 查询指定日期指定游戏已结算注单数据条数
     *
     * @param statTime
     *            日期
     * @param game
     *            游戏
     */
    public int getDayCount(String statTime, LiveGame game) {
        String liveTable = "live_" + game.getCode() + "_bet_record";
        SQLUtil sqlUtil = this.buildSQL("SELECT COUNT(1) AS ts FROM " + liveTable + " WHERE settle=? and stat_time = ?").addArgs(SettleTypes.YES.getValue(), statTime);
        // COUNT always returns exactly one row, so a day with no settled records yields 0.
        return sqlUtil.queryColVal(Integer.class);
    }

    //根据统计日期，游戏等信息查询用户日报表
    public List<LiveUserDayReport> queryDayReport(QueryBetRecordParam params) {
        // Sums bet, win and valid amounts per stat_time across every matching row, newest day
        // first; the date bounds are inclusive.
        SQLUtil sqlUtil = this.buildSQL("SELECT stat_time, SUM(bet_amount)AS bet_amount, SUM(win_amount)AS win_amount, SUM(valid_amount)AS valid_amount FROM live_rebate_data t WHERE 1=1");
        sqlUtil.addSqlAndArgs("AND t.`account` = ? ", params.getAccount())
            .addSqlAndArgs("AND t.`game_code` = ? ", params.getGameCode())
            .addSqlAndArgs("AND t.`game_kind` = ? ", params.getGameKind())
            .addSqlLikeRight(" AND user_paths like ? ", params.getUserPaths())
            .addSqlAndArgs("AND t.`stat_time` BETWEEN ? AND ? ", params.getBetStartDate(), params.getBetEndDate())
            .addSql("GROUP BY stat_time ORDER BY stat_time DESC");
        List<LiveUserDayReport> reports = sqlUtil.queryList();
        return reports;
    }

    //根据统计日期查询用户日报表（排除特定用户）
    public List<LiveUserDayReport> findByStatTimeBetweenAndValidBetAmountGtZero(LiveRebatePeriod liveRebatePeriod, List<String> accountList) {
        //开始与结束为同一天时直接按日期查询，不做汇总
        if (liveRebatePeriod.getBeginDate().getTime() == liveRebatePeriod.getEndDate().getTime()) {
            return this.buildSelect()
                    .addSqlIn(" WHERE account NOT IN ", accountList)
                    .addSqlAndArgs(" AND  stat_time = ? AND valid_amount > 0 ", liveRebatePeriod.getBeginDate())
                    .queryList();
        }
        // Across several days the rows are summed per user and game kind, and only the valid
        // amount is kept; each row must have a positive valid_amount before it is counted.
        return this.buildSQL("SELECT t.`user_id`, t.`account`, t.`full_name`, t.`user_paths`, t.`game_code`, t.`game_kind`, t.`dgd_account`," +
                " t.`gd_account`, t.`zdl_account`, t.`dl_account`, SUM(t.`valid_amount`) AS `valid_amount` FROM live_rebate_data t ")
                .addSqlIn(" WHERE account NOT IN ", accountList)
                .addSqlAndArgs(" AND stat_time BETWEEN ? AND ? AND valid_amount > 0 GROUP BY t.`user_id`, t.`account`, t.`full_name`," +
                        " t.`user_paths`, t.`game_code`, t.`game_kind`, t.`dgd_account`, t.`gd_account`, t.`zdl_account`, t.`dl_account`",
                liveRebatePeriod.getBeginDate(), liveRebatePeriod.getEndDate()).queryList();
    }

    /**
     * Adds each filter only when its value is set; StringUtils.isNotEmpty treats both null and ""
     * as unset, so an empty parameter object pages over all rows.
     */
    public PageData<LiveUserDayReport> queryPage(QueryBetRecordParam queryBetRecordParam, PageBean pageBean) {
        SQLUtil sqlUtil = this.buildSelect().addSql(" WHERE 1 = 1");
        //账号
        if (StringUtils.isNotEmpty(queryBetRecordParam.getAccount())) {
            sqlUtil.addSqlAndArgs(" AND account = ?", queryBetRecordParam.getAccount());
        }
        //游戏编码
        if (StringUtils.isNotEmpty(queryBetRecordParam.getGameCode())) {
            sqlUtil.addSqlAndArgs(" AND game_code = ?", queryBetRecordParam.getGameCode());
        }
        //游戏种类
        if (StringUtils.isNotEmpty(queryBetRecordParam.getGameKind())) {
            sqlUtil.addSqlAndArgs(" AND game_kind = ?", queryBetRecordParam.getGameKind());
        }
        //日期开始
        if (queryBetRecordParam.getBetStartDate() != null) {
            // STR_TO_DATE with '%Y-%m-%d' expects a yyyy-MM-dd string, and both date bounds are
            // inclusive.
            sqlUtil.addSqlAndArgs(" AND stat_time >= STR_TO_DATE(?, '%Y-%m-%d')", queryBetRecordParam.getBetStartDate());
        }
        //日期结束
        if (queryBetRecordParam.getBetEndDate() != null) {
            sqlUtil.addSqlAndArgs(" AND stat_time <= STR_TO_DATE(?, '%Y-%m-%d')", queryBetRecordParam.getBetEndDate());
        }
        return sqlUtil.addOrderBy(" stat_time", null, "DESC").queryPage(pageBean);
    }

    /**
     * Uses the same optional filters as queryPage but returns one row of sums instead of a page.
     */
    public LiveUserDayReport queryTotalData(QueryBetRecordParam queryBetRecordParam) {
        SQLUtil sqlUtil = this.buildSQL("select sum(bet_amount) as bet_amount,sum(valid_amount) as valid_amount,sum(win_amount) as win_amount from live_rebate_data ").addSql(" WHERE 1 = 1");
        //账号
        if (StringUtils.isNotEmpty(queryBetRecordParam.getAccount())) {
            sqlUtil.addSqlAndArgs(" AND account = ?", queryBetRecordParam.getAccount());
        }
        //游戏编码
        if (StringUtils.isNotEmpty(queryBetRecordParam.getGameCode())) {
            sqlUtil.addSqlAndArgs(" AND game_code = ?", queryBetRecordParam.getGameCode());
        }
        //游戏种类
        if (StringUtils.isNotEmpty(queryBetRecordParam.getGameKind())) {
            sqlUtil.addSqlAndArgs(" AND game_kind = ?", queryBetRecordParam.getGameKind());
        }
        //日期开始
        if (queryBetRecordParam.getBetStartDate() != null) {
            sqlUtil.addSqlAndArgs(" AND stat_time >= STR_TO_DATE(?, '%Y-%m-%d')", queryBetRecordParam.getBetStartDate());
        }
        //日期结束
        if (queryBetRecordParam.getBetEndDate() != null) {
            sqlUtil.addSqlAndArgs(" AND stat_time <= STR_TO_DATE(?, '%Y-%m-%d')", queryBetRecordParam.getBetEndDate());
        }
        return sqlUtil.queryOne();
    }

    /**
     * 获取用户投注统计信息
     */
    public BetReportVo queryUserBet(QueryCompanyReportReq req) {
        StringBuilder builder = new StringBuilder();
        builder.append("SUM(valid_amount) as bettingMoney, SUM(win_amount) AS winMoney,");
        builder.append("SUM(valid_amount-win_amount) as winOrcloseMoney");

        // winOrcloseMoney is valid minus win; for example valid 500 and win 120 give 380.
        String sql = "SELECT " + builder.toString() + " FROM live_rebate_data";

        SQLUtil sqlUtil = this.buildSQL(sql+" where 1=1")
                .addSqlLikeRight(" and user_paths LIKE ?", req.getSuperPath())
                .addSqlAndArgs(" and stat_time between ? and ?", DateUtil.dateToStr(req.getBeginDate(), "yyyy-MM-dd"),
                        DateUtil.dateToStr(req.getEndDate(), "yyyy-MM-dd") );

        List<BetReportVo> list = sqlUtil.queryList(BetReportVo.class);
        // An aggregate with no GROUP BY returns one row, so null is returned only if the helper
        // itself gives back no rows.
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public UserAnalysisBetReportVo queryUserBetAndCount(String account, String beginDate, String endDate) {
        StringBuilder builder = new StringBuilder();
        builder.append("SUM(valid_amount) as bettingMoney, SUM(win_amount) AS winMoney,");
        builder.append("SUM(valid_amount-win_amount) as winOrcloseMoney,");
        // betCount and winCount count report rows, one per account, game kind, game and day, not
        // individual bets.
        builder.append("COUNT(1) AS betCount,");
        builder.append("SUM(IF(win_amount > 0, 1, 0)) AS winCount");

        String sql = "SELECT " + builder.toString() + " FROM live_rebate_data ";

        SQLUtil sqlUtil = this.buildSQL(sql + " where 1=1")
                .addSqlAndArgs(" and account = ?", account)
                .addSqlAndArgs(" and stat_time between ? and ? ", beginDate, endDate).addSql("GROUP BY account");

        List<UserAnalysisBetReportVo> list = sqlUtil.queryList(UserAnalysisBetReportVo.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }
    
    public static void main(String[] args) {
        LiveRebateDataDao dao = new LiveRebateDataDao();
        dao.saveDayReport("2018-07-19", LiveGame.AG);
    } 
}
