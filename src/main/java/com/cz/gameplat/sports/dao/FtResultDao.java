/*
 * Reads and writes ft_result score records, each keyed by league, home team, away team and game
 * date. Most lookups treat a record and a match or order as the same game when their times fall on
 * the same calendar day or lie less than 12 whole hours apart, which ties results to pending rows
 * in orders and orders_chuan or to ft_ft_r fixtures. A score of -5 marks a missing value and -2 a
 * full-time score still open. insertHalfResult writes such half-only rows from ft_rb_re data
 * through ftRbReDao, and entryResultList keeps listing those matches for entry.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.bean.QueryResult;
import com.cz.gameplat.sports.bean.QuerySportMatchResult;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.SportEntityBase;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class FtResultDao extends MysqlBatchDao<FtResult,Long> {
    /**
     * Used only by insertHalfResult to read the ft_rb_re row for a gid.
     */
    @Resource FtRbReDao ftRbReDao;
    /***
     * vue查询未结算订单(状态0,7,26)对应的赛果
     */
    public PageData<FtResult> queryResultForVue(PageBean pageBean,QueryResult queryResult){
        // Groups unsettled orders (status 0, 7 or 26, SportsType above 5) by day, teams and league
        // along with their scores; halfSize and fullSize count the rows in each group whose isHalf
        // is 1 or 0.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT id,gid,league,team_h,team_c,h_full,c_full,h_half,c_half,tempHfull,tempCfull,tempHhalf,tempChalf,game_date,result_type,update_date,entryType,");
        sb.append(" SUM(CASE WHEN isHalf = 1 THEN 1 ELSE 0 END) AS halfSize, SUM(CASE WHEN isHalf = 0 THEN 1 ELSE 0 END) AS fullSize ");
        sb.append(" FROM (SELECT CASE WHEN f.id IS NULL THEN 0 ELSE f.id END AS id, a.gid, a.league, a.SettleTeamH AS team_h,");
        // A missing ft_result row yields id 0 and scores of -5, while the temp columns keep the
        // raw values, which are null when unmatched.
        sb.append(" a.SettleTeamC AS team_c, a.isHalf,IFNULL(f.h_full,-5) AS h_full,IFNULL(f.c_full,-5) AS c_full,IFNULL(f.h_half,-5) AS h_half,");
        sb.append(" IFNULL(f.c_half,-5) AS c_half, f.h_full AS tempHfull, f.c_full AS tempCfull, f.h_half AS tempHhalf,f.c_half AS tempChalf, a.start AS game_date, 0 AS result_type,");
        // Join window example: an order at 23:30 and a result at 01:00 the next day differ by 1 in
        // DATEDIFF but by 1 whole hour in TIMESTAMPDIFF, so they still match.
        sb.append(" f.update_date,IFNULL(f.entryTYpe,1) AS entryType FROM orders a LEFT JOIN ft_result f ON (DATEDIFF(a.start,f.game_date)=0 OR ABS(TIMESTAMPDIFF(HOUR,a.start,f.game_date))<12) AND a.league=f.league AND a.SettleTeamH=f.team_h AND a.SettleTeamC=f.team_c");
        sb.append(" WHERE a.status IN (0,7,26) AND a.SportsType > 5");
        // A gameSportType of not_p3 drops types 8 and 14; p3 keeps only those and adds
        // orders_chuan rows with the same join; null, empty or any other value adds neither
        // filter.
        if (null != queryResult && StringUtils.isNotEmpty(queryResult.getGameSportType())) {
            if (queryResult.getGameSportType().equals("not_p3")) {
                sb.append(" AND a.SportsType not in (8, 14)");
            }
            if (queryResult.getGameSportType().equals("p3")) {
                sb.append(" AND a.SportsType in (8, 14)");
                sb.append(" UNION ALL SELECT CASE WHEN f1.id IS NULL THEN 0 ELSE f1.id END AS id, a1.gid, a1.league, a1.SettleTeamH AS team_h, ");
                sb.append("a1.SettleTeamC AS team_c, a1.isHalf, IFNULL(f1.h_full,-5) AS h_full,IFNULL(f1.c_full,-5) AS c_full,IFNULL(f1.h_half,-5) AS h_half, ");
                sb.append("IFNULL(f1.c_half,-5) AS c_half, f1.h_full AS tempHfull, f1.c_full AS tempCfull, f1.h_half AS tempHhalf,f1.c_half AS tempChalf,  ");
                sb.append("a1.start AS game_date, 0 AS result_type, f1.update_date,IFNULL(f1.entryTYpe,1) AS entryType FROM orders_chuan a1 LEFT JOIN ft_result f1 ON ");
                sb.append("(DATEDIFF(a1.start,f1.game_date)=0 OR ABS(TIMESTAMPDIFF(HOUR,a1.start,f1.game_date))<12) AND a1.league=f1.league AND a1.SettleTeamH=f1.team_h AND ");
                sb.append("a1.SettleTeamC=f1.team_c WHERE a1.status IN (0,7,26) AND a1.SportsType > 5");
            }
        }
        // Closes the derived table opened in the FROM clause, so both branches above must end
        // before it.
        sb.append(") AS result");
        // The placeholder and its argument are both gated on hasTeamName, which keeps the count of
        // ? equal to the bound values.
        boolean hasTeamName = null != queryResult && StringUtils.isNotBlank(queryResult.getTreamHName());
        if (hasTeamName) {
            sb.append(" where result.team_h = ?");
        }
        sb.append(" GROUP BY DATE(result.game_date), result.team_h, result.team_c, result.league ORDER BY result.game_date,result.league,result.team_h,result.team_c");
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL(sb.toString());
        if (hasTeamName) {
            sqlUtil.addArg(queryResult.getTreamHName());
        }
        return sqlUtil.queryPage(pageBean);
    }

    /**
     * Overwrites the scores and result_type of the row with the given id and returns the int from
     * execSQL.
     */
    public int updateResult(FtResult ftResult){
        return buildSQL( "UPDATE ft_result SET  h_full = ?,c_full=?,h_half=?,c_half=?,result_type=? WHERE id=? ")
                .addArgs(ftResult.getH_full(),ftResult.getC_full(),ftResult.getH_half(),ftResult.getC_half(),ftResult.getResult_type(),ftResult.getId()).execSQL();
    }

    /**
     * Trims the league and both teams, so none may be null; the one formatted start time fills
     * both time placeholders of the same-day-or-12-hour test.
     */
    public FtResult queryResultByMatch(SportEntityBase match){
        return buildSQL( "select * from ft_result t where league=? and team_h=? and team_c=? and ( DATEDIFF(game_date,?) = 0 or abs(TIMESTAMPDIFF(HOUR,game_date,?)) < 12)")
                .addArgs(match.getLeague().trim(),match.getTeam_h().trim(),match.getTeam_c().trim(),
                        DateUtil.getDateToString(match.getDatetime(), "yyyy-MM-dd HH:mm:ss"),
                        DateUtil.getDateToString(match.getDatetime(), "yyyy-MM-dd HH:mm:ss"))
                .queryOne();
    }

    @Override
    public String makeTempTableSql(String tempTableName) {
        // Unlike the sibling DAOs, this creates an ordinary table, not a TEMPORARY one, copied
        // from ft_result.
        return "CREATE TABLE IF NOT EXISTS " + tempTableName + " LIKE ft_result";
    }

    public long insertHalfResult(FtRbRe item){
        // Takes the ft_rb_re row for item's gid only if ft_result has no record for the same
        // league and trimmed teams whose game_date equals item's time or is under 6 hours away, a
        // tighter window than the 12 used elsewhere; otherwise 0 is returned.
        FtRbRe ftRbRe = ftRbReDao.buildSelect()
                .addSqlAndArgs(" where gid = ? and not exists(select 1 from ft_result where ( game_date = ? or ABS(TIMESTAMPDIFF(HOUR,game_date,?)) < 6) and league = ? and team_h = ? and team_c = ?)" ,
                        item.getGid() , DateUtil.getFormatDate(item.getDatetime()),
                        DateUtil.getFormatDate(item.getDatetime()), item.getLeague(), item.getTeam_h().trim(), item.getTeam_c().trim())
                .queryOne();
        if(ftRbRe != null){
            FtResult ftResult = new FtResult();
            ftResult.setLeague(ftRbRe.getLeague().trim());
            ftResult.setGid(ftRbRe.getGid().intValue());
            ftResult.setTeam_h(ftRbRe.getTeam_h().trim());
            ftResult.setTeam_c(ftRbRe.getTeam_c().trim());
            // Setting -2 for both full-time scores keeps the match listed by entryResultList,
            // whose exclusion needs both scores to differ from -2.
            ftResult.setH_full(-2);
            ftResult.setC_full(-2);
            // Half-time scores come from score_h and score_c of the ft_rb_re row; entryType 3
            // marks rows made here, against the 1 that the queries use as a default.
            ftResult.setH_half(ftRbRe.getScore_h().intValue());
            ftResult.setC_half(ftRbRe.getScore_c().intValue());
            ftResult.setGame_date(DateUtil.getFormatDate(ftRbRe.getDatetime()));
            ftResult.setResult_type(0);
            ftResult.setUpdate_date(DateUtil.getNowTime());
            ftResult.setEntryType(3);
            ftResult.setH_half_str("");
            ftResult.setC_half_str("");
            ftResult.setH_full_str("");
            ftResult.setC_full_str("");
            long retId = save(ftResult);
            LogUtil.info(String.format("生成半场赛果ID[%d]" , retId));
            return retId;
        }
        return 0L;
    }

    public List<FtResult> loadResultByOrderWhere(String wh) {
        // wh is appended as raw SQL after where, so it must be a complete, valid condition on
        // ft_result columns; only the listed columns are filled.
        String sql = " where " + wh;
        return buildSelect("id" , "gid" , "game_date" , "h_half" , "c_half" , "h_full" , "c_full" ,
                "result_type" , "team_h" , "team_c" , "league").addSql(sql).queryList();
    }

    public List<FtResult> loadResultByDate(Date date){
        // Returns the results between the day bounds that DateUtil derives from date, ordered by
        // game_date and then league.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("SELECT * FROM ft_result WHERE game_date between ? and ? ORDER BY game_date,league");
        sqlUtil.addArgs(DateUtil.getFormatDate(DateUtil.getDateStart(date)) , DateUtil.getFormatDate(DateUtil.getDateEnd(date)));
        return sqlUtil.queryList();
    }

    public List<FtResult> queryResultById(Long id){
        // Returns a list, which is empty when no row has this id.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("SELECT * FROM ft_result t WHERE t.id = ?");
        sqlUtil.addArgs(id);
        return sqlUtil.queryList();
    }

    public FtResult queryResultByEntity(SportEntityBase match) {
        // Same matching as queryResultByMatch, but without trimming, and it formats the time with
        // DateUtil.getFormatDate.
        return buildSelect()
                .addSqlAndArgs(" where league=? and team_h=? and team_c=? and (DATEDIFF(game_date,?)=0 or abs(TIMESTAMPDIFF(HOUR,game_date,?)) < 12 ) ",
                        match.getLeague() , match.getTeam_h() , match.getTeam_c(),
                        DateUtil.getFormatDate(match.getDatetime()),DateUtil.getFormatDate(match.getDatetime()))
                .queryOne();
    }

    public PageData<FtResult> entryResultList(QuerySportMatchResult qsmr,PageBean bean) {
        StringBuilder sb = new StringBuilder();
        // Builds one row per ft_ft_r fixture with its ft_result scores, using -5 where they are
        // absent.
        sb.append("SELECT C.gid,case when ft.id is null then 0 else ft.id end as id, C.LEAGUE, C.TEAM_H, C.TEAM_C, CASE WHEN ft.h_full IS NULL THEN -5 ELSE ft.h_full END AS H_FULL, CASE WHEN ft.c_full IS NULL THEN -5 ELSE ft.c_full END AS C_FULL,");
        sb.append("CASE WHEN ft.h_half IS NULL THEN -5 ELSE ft.h_half END AS H_HALF, CASE WHEN ft.c_half IS NULL THEN -5 ELSE ft.c_half END AS C_HALF, C.DATETIME AS GAME_DATE, 0 AS RESULT_TYPE, '' AS UPDATE_DATE, 1 AS ENTRYTYPE");
        sb.append(" FROM ft_ft_r C LEFT JOIN ft_result ft ON C.league = ft.league AND C.team_h = ft.team_h AND C.team_c = ft.team_c AND ( DATEDIFF(C.datetime, ft.game_date) = 0 or abs(TIMESTAMPDIFF(HOUR,C.datetime, ft.game_date)) < 12)");
        // Excludes fixtures that already have a result with both full-time scores set (neither is
        // -2), so half-only rows from insertHalfResult stay listed.
        sb.append(" WHERE NOT EXISTS ( SELECT 1 FROM ft_result WHERE C.`team_h` = team_h AND C.`team_c` = team_c AND (DATEDIFF(C.`datetime`, game_date) = 0 or abs(TIMESTAMPDIFF(HOUR,C.`datetime`, game_date)) < 12)");
        // Only fixtures from midnight seven days ago onward are considered, whatever beginTime is.
        sb.append(" AND C.`league` = league AND h_full != -2 AND c_full != -2 ) AND C.DATETIME >= DATE(NOW()) - INTERVAL 7 DAY");
        sb.append(" AND C.DATETIME BETWEEN ? AND ? ");
        if (StringUtil.isNotBlank(qsmr.getTeamName())) {
            // The team filter matches either side, so the name is bound twice.
            sb.append("AND (C.TEAM_H = ? OR C.TEAM_C = ?)");
        }
        sb.append(" GROUP BY C.league,C.TEAM_H,C.TEAM_C,C.DATETIME ORDER BY C.DATETIME,C.league,C.TEAM_H,C.TEAM_C");

        // Wide default bounds apply when the query leaves either time null.
        String beginTime = "2000-01-01 00:00:01";
        String endTime = "2037-12-31 00:00:01";
         if (qsmr.getBeginTime() != null) {
             beginTime = DateUtil.dateToStr(qsmr.getBeginTime(), "yyyy-MM-dd HH:mm:ss");
        }
        if (qsmr.getEndTime() != null) {
            endTime = DateUtil.dateToStr(qsmr.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        }
        // Argument order must follow placeholder order: begin, end, then the name for home and for
        // away.
        if (StringUtil.isNotBlank(qsmr.getTeamName())) {
            return buildSQL(sb.toString()).addArgs(beginTime, endTime, qsmr.getTeamName(), qsmr.getTeamName()).queryPage(bean);
        } else {
            return buildSQL(sb.toString()).addArgs(beginTime, endTime).queryPage(bean);
        }
    }

    /**
     * 新增赛果
     * @param result
     */
    public void insertFtResult(FtResult result){
        // If either half score is null, both are set to -5; for example, tempHhalf 2 with
        // tempChalf null stores -5 and -5. The full scores follow the same rule.
        if (result.getTempHhalf() == null || result.getTempChalf() == null){
            result.setTempHhalf(-5);
            result.setTempChalf(-5);
        }
        if (result.getTempHfull() == null || result.getTempCfull() == null){
            result.setTempHfull(-5);
            result.setTempCfull(-5);
        }
        // The temp values, not h_full and its siblings on result, are what get stored in the score
        // columns.
        buildSQL( " insert into ft_result(league,gid,team_h,team_c,h_full,c_full,h_half,c_half,game_date,result_type,update_date,entryType)")
                .addSqlAndArgs("values(?,?,?,?,?,?,?,?,?,?,?,?)",
                        result.getLeague(),result.getGid(),result.getTeam_h(),result.getTeam_c(),result.getTempHfull(),result.getTempCfull(),
                        result.getTempHhalf(),result.getTempChalf(),result.getGame_date(),result.getResult_type(),result.getUpdate_date(),result.getEntryType())
                .execSQL();
    }

    /**
     * 赛果补录
     * @param result
     */
    public void updateFtResult(FtResult result){
        // Matches on trimmed teams, league and the same calendar day only, without the 12-hour
        // window; every matching row is updated, and team_h and team_c must be non-null.
        buildSQL( " update ft_result set ")
                .addSqlAndArgs("h_full=?,c_full=?,h_half=?,c_half=?,update_date=?,entryType=? where team_h=? and team_c=? and league=? and DATEDIFF(game_date,?)=0",
                        result.getTempHfull(),result.getTempCfull(),result.getTempHhalf(),result.getTempChalf(),result.getUpdate_date(),result.getEntryType(),
                        result.getTeam_h().trim(),result.getTeam_c().trim(),result.getLeague(),result.getGame_date())
                .execSQL();
    }

    /**
     * 查询该日期及之后的赛果
     * @param date
     */
    public List<FtResult> queryResultByDate(String date) {
        // Returns rows whose game_date is on or after the given string, with game_date formatted
        // back as text.
        MysqlBaseDaoImpl.SQLUtil sql = buildSQL(" select id,league,gid,team_h,team_c,h_full,c_full,h_half,c_half,DATE_FORMAT(game_date,'%Y-%m-%d %H:%i:%s') as game_date from ft_result where game_date >= ? ")
                .addArg(date);
        return sql.queryList();
    }

    public List<FtResult> queryResultForFtPreSettle() {
        // UNION rather than UNION ALL removes duplicate results linked from both orders and
        // orders_chuan; only status 0 or 7 counts here, not 26 as in queryResultForVue.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("select  f.* from ft_result f join orders o on f.league = o.league and f.team_h=o.settleteamh and f.team_c=o.settleteamc and (DATEDIFF(f.game_date,o.start) = 0 or abs(TIMESTAMPDIFF(HOUR,f.game_date,o.start)) < 12)  where o.SportsType > 5 and  o.status in (0,7) UNION  select  f.* from ft_result f join orders_chuan o on f.league = o.league and f.team_h=o.settleteamh and f.team_c=o.settleteamc and (DATEDIFF(f.game_date,o.start) = 0 or abs(TIMESTAMPDIFF(HOUR,f.game_date,o.start)) < 12)  where o.SportsType > 5 and o.status in (0,7)");
        return sqlUtil.queryList();
    }

    /**
     * 查询赛果历史数据数量
     * @return
     */
    public int queryHistoryCount(){
        // Uses the same cutoff as removeHistoryResult, an update_date before midnight 48 days ago;
        // rows with a null update_date are neither counted nor deleted.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSelect().addSql(" WHERE update_date < date(now()) - interval 48 day ");
        return sqlUtil.queryCount();
    }

    /**
     * 移除赛果表中48天前的记录
     */
    public void removeHistoryResult(){
        // Deletes the rows that queryHistoryCount counts under the same condition.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("DELETE FROM ft_result where update_date < date(now()) - interval 48 day");
        sqlUtil.execSQL();
    }

    public void execSql(String sql) {
        // Runs the given statement text as is, with no bound arguments.
        buildSQL(sql).execSQL();
    }
}
