/*
 * Reads and writes basketball results in bk_result and reports which orders or listed matches
 * still lack one. Results are tied to a match by league, home and away team, and a start time on
 * the same calendar day or within 12 hours. That rule repeats across the order report, the
 * missing-result report and both single-result lookups. Score columns with no result show as -5,
 * and the result_type of a missing result shows as 0. It also offers cleanup of results older than
 * 48 days and a temp-table clone of bk_result.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sports.bean.QueryResult;
import com.cz.gameplat.sports.bean.QuerySportMatchResult;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.SportEntityBase;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class BkResultDao extends MysqlBatchDao<BkResult, Long> {


    public PageData<BkResult> queryResultForVue(PageBean pageBean, QueryResult queryResult) {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT id,league,gid,team_h,team_c,game_date,result_type,update_date,h_first,h_second,h_half,h_third,h_forth,");
        sb.append("h_next,h_delay,h_full,c_first,c_second,c_half,c_third,c_forth,c_next,c_delay,c_full,entryType, ");
        // Each SUM(CASE ...) counts the grouped orders with a given sectiontype, using the
        // aliases' mapping: 0 first, 1 second, 2 half, 3 third, 4 forth, 5 next, 6 delay, 7 full.
        sb.append("SUM(CASE WHEN sectiontype = 0 THEN 1 ELSE 0 END) AS firstSize, SUM(CASE WHEN sectiontype = 1 THEN 1 ELSE 0 END) AS secondSize, ");
        sb.append("SUM(CASE WHEN sectiontype = 3 THEN 1 ELSE 0 END) AS thirdSize,SUM(CASE WHEN sectiontype = 4 THEN 1 ELSE 0 END) AS forthSize,");
        sb.append("SUM(CASE WHEN sectiontype = 2 THEN 1 ELSE 0 END) AS halfSize,SUM(CASE WHEN sectiontype = 5 THEN 1 ELSE 0 END) AS nextSize,");
        sb.append("SUM(CASE WHEN sectiontype = 6 THEN 1 ELSE 0 END) AS delaySize,SUM(CASE WHEN sectiontype = 7 THEN 1 ELSE 0 END) AS fullSize ");

        // Missing results default to -5
        sb.append(" FROM (SELECT CASE WHEN b.id IS NULL THEN 0 ELSE b.id END AS id,a.league,a.gid,a.SettleTeamH AS team_h,a.SettleTeamC AS team_c,");
        // A LEFT JOIN miss yields id 0 and result_type 0, so rows without a stored result are
        // still listed.
        sb.append("a.start AS game_date,IFNULL(b.result_type, 0) AS result_type,b.update_date,a.sectiontype,");

        sb.append("IFNULL(b.h_first, -5) AS h_first,IFNULL(b.h_second, -5) AS h_second,IFNULL(b.h_half, -5) AS h_half,");
        sb.append("IFNULL(b.h_third, -5) AS h_third,IFNULL(b.h_forth, -5) AS h_forth,IFNULL(b.h_next, -5) AS h_next,");
        sb.append("IFNULL(b.h_delay, -5) AS h_delay,IFNULL(b.h_full, -5) AS h_full,IFNULL(b.c_first, -5) AS c_first,");
        sb.append("IFNULL(b.c_second, -5) AS c_second,IFNULL(b.c_half, -5) AS c_half,IFNULL(b.c_third, -5) AS c_third,");
        sb.append("IFNULL(b.c_forth, -5) AS c_forth,IFNULL(b.c_next, -5) AS c_next,IFNULL(b.c_delay, -5) AS c_delay,");

        sb.append("IFNULL(b.c_full, -5) AS c_full,IFNULL(b.entryType, 1) AS entryType FROM orders a ");
        // A result matches when it falls on the same day or within 12 hours. For example, a start
        // at 23:30 and a game_date of 01:00 the next day have a DATEDIFF of 1 but are 1.5 hours
        // apart, so they still join.
        sb.append("LEFT JOIN bk_result b ON (DATEDIFF(a.start, b.game_date) = 0 OR abs(TIMESTAMPDIFF(HOUR,a.start,b.game_date)) < 12) AND a.league = b.league AND a.SettleTeamH = b.team_h ");

        sb.append("AND a.SettleTeamC = b.team_c ");
        // Codes 2 and 4 in the filters below match BK_FT_P3 and BK_FU_P3 in SportTypeEnum.
        sb.append("WHERE a.STATUS IN (0, 26) AND a.SportsType < 6");

        if (null != queryResult) {
            if (StringUtils.isNotEmpty(queryResult.getGameSportType())) {
                // "not_p3" drops p3 orders from the orders table. A null queryResult, a blank
                // value or any other value leaves every order type in.
                if (queryResult.getGameSportType().equals("not_p3")) {
                    sb.append(" AND a.SportsType not in (2, 4)");
                }
                if (queryResult.getGameSportType().equals("p3")) {
                    // For "p3", orders are limited to types 2 and 4. The same projection is then
                    // appended from orders_chuan without that type filter. Its column list and
                    // order must stay aligned with the first branch for UNION ALL.
                    sb.append(" AND a.SportsType in (2, 4)");
                    sb.append(" UNION ALL SELECT CASE WHEN b1.id IS NULL THEN 0 ELSE b1.id END AS id,a1.league,a1.gid,a1.SettleTeamH AS team_h,a1.SettleTeamC AS team_c,");
                    sb.append("a1.start AS game_date,IFNULL(b1.result_type, 0) AS result_type,b1.update_date,a1.sectiontype,");

                    sb.append("IFNULL(b1.h_first, -5) AS h_first,IFNULL(b1.h_second, -5) AS h_second,IFNULL(b1.h_half, -5) AS h_half,");
                    sb.append("IFNULL(b1.h_third, -5) AS h_third,IFNULL(b1.h_forth, -5) AS h_forth,IFNULL(b1.h_next, -5) AS h_next,");
                    sb.append("IFNULL(b1.h_delay, -5) AS h_delay,IFNULL(b1.h_full, -5) AS h_full,IFNULL(b1.c_first, -5) AS c_first,");
                    sb.append("IFNULL(b1.c_second, -5) AS c_second,IFNULL(b1.c_half, -5) AS c_half,IFNULL(b1.c_third, -5) AS c_third,");
                    sb.append("IFNULL(b1.c_forth, -5) AS c_forth,IFNULL(b1.c_next, -5) AS c_next,IFNULL(b1.c_delay, -5) AS c_delay,");
                    sb.append("IFNULL(b1.c_full, -5) AS c_full,IFNULL(b1.entryType, 1) AS entryType FROM orders_chuan a1 ");
                    sb.append("LEFT JOIN bk_result b1 ON (DATEDIFF(a1.start, b1.game_date) = 0 OR abs(TIMESTAMPDIFF(HOUR,a1.start,b1.game_date)) < 12) AND a1.league = b1.league AND a1.SettleTeamH = b1.team_h ");
                    sb.append("AND a1.SettleTeamC = b1.team_c ");
                    sb.append("WHERE a1.STATUS IN (0, 26) AND a1.SportsType < 6");
                }
            }
        }
        sb.append(") AS result");
        // The team filter applies to the outer result. The placeholder and its argument are both
        // gated on the same flag, so they are added together or not at all.
        boolean hasTeamHName = null != queryResult && StringUtils.isNotBlank(queryResult.getTreamHName());
        if (hasTeamHName) {
            sb.append(" where result.team_h=?");
        }
        // Grouping by DATE(game_date), teams and league collapses one match's orders on one day
        // into a single row, which carries the section counts above.
        sb.append(" GROUP BY DATE(result.game_date), result.team_h, result.team_c,result.league ORDER BY result.game_date,result.league,result.team_h,result.team_c");
        SQLUtil sqlUtil = buildSQL(sb.toString());
        if (hasTeamHName) {
            sqlUtil.addArg(queryResult.getTreamHName());
        }
        return sqlUtil.queryPage(pageBean);
    }

    public List<BkResult> queryResultById(Long id) {
        SQLUtil sqlUtil = buildSQL("SELECT * FROM bk_result t WHERE t.id = ?");
        sqlUtil.addArgs(id);
        return sqlUtil.queryList();
    }

    public BkResult queryResultByEntity(SportEntityBase match) {
        // The formatted datetime is passed twice, once for the DATEDIFF placeholder and once for
        // the TIMESTAMPDIFF placeholder.
        BkResult result = buildSelect().addSqlAndArgs(" where league=? and team_h=? and team_c=? and (DATEDIFF(game_date,?)=0 or abs(TIMESTAMPDIFF(HOUR,game_date,?)) < 12 ) "
                , match.getLeague(), match.getTeam_h(), match.getTeam_c(), DateUtil.getFormatDate(match.getDatetime()),DateUtil.getFormatDate(match.getDatetime())).queryOne();
        return result;
    }

    public int updateResult(BkResult bkResult) {
        // Overwrites all sixteen score columns, result_type and update_date of the row with this
        // id. The argument order must follow the SET order exactly.
        return buildSQL("UPDATE bk_result SET  h_first = ?," +
                "h_second=?,h_half=?,h_third=?,h_forth=?,h_next=?,h_delay=?,h_full=?,c_first=?,c_second=?," +
                "c_half=?,c_third=?,c_forth=?,c_next=?,c_delay=?,c_full=?,result_type=?,update_date=? " +
                "WHERE id=? ").addArgs(bkResult.getH_first(),
                bkResult.getH_second(),
                bkResult.getH_half(),
                bkResult.getH_third(),
                bkResult.getH_forth(),
                bkResult.getH_next(),
                bkResult.getH_delay(),
                bkResult.getH_full(),
                bkResult.getC_first(),
                bkResult.getC_second(),
                bkResult.getC_half(),
                bkResult.getC_third(),
                bkResult.getC_forth(),
                bkResult.getC_next(),
                bkResult.getC_delay(),
                bkResult.getC_full(),
                bkResult.getResult_type(),
                bkResult.getUpdate_date(),
                bkResult.getId()).execSQL();
    }

    public BkResult queryResultByMatch(SportEntityBase match) {
        // Names are trimmed, and each team keeps only the text before its first "-". For example,
        // " Alpha-1st " becomes "Alpha". A null league or team throws NullPointerException.
        BkResult queryResultByMatch = buildSelect()
                .addSqlAndArgs(" where league=? and team_h=? and team_c=? and (DATEDIFF(game_date,?) = 0 OR abs(TIMESTAMPDIFF(HOUR,game_date,?)) < 12 )",
                        match.getLeague().trim(), match.getTeam_h().trim().split("-")[0], match.getTeam_c().trim().split("-")[0],DateUtil.getDateToString(match.getDatetime(),"yyyy-MM-dd HH:mm:ss"),DateUtil.getDateToString(match.getDatetime(),"yyyy-MM-dd HH:mm:ss")).queryOne();
        return queryResultByMatch;
    }

    @Override
    public String makeTempTableSql(String tableName) {
        // Clones bk_result's structure into a temporary table; IF NOT EXISTS allows repeated
        // calls.
        return "CREATE TEMPORARY TABLE IF NOT EXISTS " + tableName + " LIKE bk_result";
    }

    public List<BkResult> loadResultByDate(Date date) {
        // Covers the whole calendar day of date, from its start to its end, ordered by game_date.
        return this.buildSQL("select * from bk_result where game_date between ? and ?   order by game_date ")
                .addArgs(DateUtil.getFormatDate(DateUtil.getDateStart(date)), DateUtil.getFormatDate(DateUtil.getDateEnd(date))).queryList();
    }

    public PageData<BkResult> queryNoResultMatch(QuerySportMatchResult qsmr, PageBean bean) {
        // Lists bk_ft_all matches with no matching result and gives them placeholder values: -5
        // scores, blank score strings, result_type 0 and entryType 1.
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT C.LEAGUE,C.GID,C.TEAM_H,C.TEAM_C,C.DATETIME AS GAME_DATE,");
        sb.append("0 AS RESULT_TYPE,NOW() AS UPDATE_DATE, -5 AS H_FIRST,-5 AS H_SECOND,");
        sb.append("-5 AS H_HALF,-5 AS H_THIRD,-5 AS H_FORTH,-5 AS H_NEXT,-5 AS H_DELAY,-5 AS H_FULL,");
        sb.append("-5 AS C_FIRST,-5 AS C_SECOND,-5 AS C_HALF,-5 AS C_THIRD,-5 AS C_FORTH,-5 AS C_NEXT,");
        sb.append("-5 AS C_DELAY,-5 AS C_FULL,' ' AS H_FIRST_STR,' ' AS H_SECOND_STR,' ' AS H_HALF_STR,");
        sb.append("' ' AS H_THIRD_STR,' ' AS H_FORTH_STR,' ' AS H_NEXT_STR,' ' AS H_DELAY_STR,' ' AS H_FULL_STR,");
        sb.append("' ' AS C_FIRST_STR,' ' AS C_SECOND_STR,' ' AS C_HALF_STR,' ' AS C_THIRD_STR,' ' AS C_FORTH_STR,");
        sb.append("' ' AS C_DELAY_STR,' ' AS C_FULL_STR, 1 AS ENTRYTYPE FROM bk_ft_all C WHERE ");
        sb.append("NOT EXISTS (SELECT GID FROM(");
        // The NOT EXISTS subquery only looks at results from the last 7 days and is correlated on
        // GID alone. A match whose result is older than that therefore still counts as missing.
        sb.append("SELECT A.GID FROM bk_ft_all A JOIN bk_result B ON ");

        sb.append(" A.LEAGUE=B.LEAGUE AND A.TEAM_H = B.TEAM_H AND  A.TEAM_C = B.TEAM_C AND ( DATEDIFF(A.DATETIME,B.GAME_DATE) = 0 or abs(TIMESTAMPDIFF(HOUR,A.DATETIME,B.GAME_DATE)) < 12) ");
        sb.append(" WHERE B.GAME_DATE >= date(now()) +interval -7 day  AND A.TEAM_H REGEXP '(上半场|第一节|第三节|第四节)' = 0 AND A.TEAM_C REGEXP '(上半场|第一节|第三节|第四节)' = 0  ");

        sb.append(") D WHERE D.GID = C.GID) ");
        sb.append("AND C.DATETIME BETWEEN ? AND ? ");

        // Skip partial-game entries (halves and quarters)
        sb.append(" AND C.TEAM_H REGEXP '(上半场|第一节|第三节|第四节)' = 0 AND C.TEAM_C REGEXP '(上半场|第一节|第三节|第四节)' = 0 ");
        if (StringUtil.isNotBlank(qsmr.getTeamName())) {
            // Matches the team on either side, so the same name is bound twice.
            sb.append("AND (C.TEAM_H = ? OR C.TEAM_C = ?)");
        }
        sb.append("GROUP BY C.league,C.TEAM_H,C.TEAM_C,C.DATETIME ORDER BY C.DATETIME,C.league,C.TEAM_H,C.TEAM_C");

        // These wide bounds apply when the caller gives no begin or end time.
        String beginTime = "2000-01-01 00:00:01";
        String endTime = "2037-12-31 00:00:01";
        if (qsmr.getBeginTime() != null) {
            beginTime = DateUtil.dateToStr(qsmr.getBeginTime(), "yyyy-MM-dd HH:mm:ss");
        }
        if (qsmr.getEndTime() != null) {
            endTime = DateUtil.dateToStr(qsmr.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        }
        if (StringUtil.isNotBlank(qsmr.getTeamName())) {
            // Arguments bind in placeholder order: the begin time, the end time, then the team
            // name for TEAM_H and again for TEAM_C.
            return buildSQL(sb.toString()).addArgs(beginTime, endTime, qsmr.getTeamName(), qsmr.getTeamName()).queryPage(bean);
        }
        return buildSQL(sb.toString()).addArgs(beginTime, endTime).queryPage(bean);
    }

    public List<BkResult> queryResultByDate(String yesterdayStr) {
        // The caller's string is compared directly against game_date. The database formats
        // game_date back to text for the result.
        SQLUtil sql = buildSQL(" select id,league,gid,team_h,team_c,DATE_FORMAT(game_date,'%Y-%m-%d %H:%i:%s') AS game_date,h_first,h_second,h_half,h_third,h_forth,h_next,h_delay,h_full,c_first,c_second,c_half,c_third,c_forth,c_next,c_delay,c_full from bk_result where game_date >= ?")
                .addArg(yesterdayStr);
        return sql.queryList();
    }


    public int queryHistoryCount(){
        // Uses the same 48-day update_date condition as removeHistoryResult, so this count matches
        // what that delete would remove at that moment.
        SQLUtil sqlUtil = this.buildSelect().addSql(" WHERE update_date < date(now()) - interval 48 day ");
        return sqlUtil.queryCount();
    }

    public void removeHistoryResult(){
        SQLUtil sqlUtil = this.buildSQL("DELETE FROM bk_result where update_date < date(now()) - interval 48 day");
        sqlUtil.execSQL();
    }

    public void execSql(String sql){
        // Runs the caller's SQL exactly as given, with no bound arguments.
        buildSQL().addSql(sql).execSQL();
    }
}
