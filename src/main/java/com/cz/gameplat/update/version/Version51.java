/*
 * Moves rows from orders_chuan into orders_chuan_logs as update 51. It copies the rows whose gidm
 * matches an old, settled order in orders_logs, then deletes those same rows from orders_chuan;
 * the copy must run first or the rows are lost.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version51 extends MysqlUpdate {
    /**
     * Reports 51 as the version number of this update.
     */
    @Override
    public int getVersion() {
        return 51;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The subquery selects orderid values from orders_logs with STATUS 1 or 18, a non-null
        // SettledDate, SportsType 2, 4, 8 or 14, and report_date before midnight of D minus six
        // days when run on day D. So D-7 matches while D-6 does not.
        jdbcTemplate.execute("insert into orders_chuan_logs(AgentID ,OrderID ,Money ,ReturnMoney ,CanWin ,Result ,OrderDate ,CreateDate ,SettledDate , UserID ,UID ,UserName ,UserIP ,Max_Agent ,Super_Agent ,All_Agent ,Agent ,IsCustomSettled ,Status ,Plate ,IsHalf ,SectionType , ResultStatus ,rscore_h ,rscore_c ,ResultType ,ResultID ,ResultSummary ,gid ,team_h ,team_c ,gnum_h ,gnum_c ,Odds ,strong ,ratio , league ,score_h ,score_c ,Length ,gidm ,start ,RType ,SportsType ,BetType ,FKey ,fsteams ,SettleTeamH ,SettleTeamC ,ReturnPoint , superPath ,account,sport_result,update_time) select AgentID ,OrderID ,Money ,ReturnMoney ,CanWin ,Result ,OrderDate ,CreateDate , SettledDate ,UserID ,UID ,UserName ,UserIP ,Max_Agent ,Super_Agent ,All_Agent ,Agent ,IsCustomSettled ,Status ,Plate ,IsHalf , SectionType ,ResultStatus ,rscore_h ,rscore_c ,ResultType ,ResultID ,ResultSummary ,gid ,team_h ,team_c ,gnum_h ,gnum_c ,Odds , strong ,ratio ,league ,score_h ,score_c ,Length ,gidm ,start ,RType ,SportsType ,BetType ,FKey ,fsteams ,SettleTeamH ,SettleTeamC , ReturnPoint ,superPath ,account,sport_result,update_time from orders_chuan  \n" +
                " where gidm in ( SELECT orderid FROM orders_logs   WHERE report_date < DATE(NOW()) + INTERVAL -6 DAY AND STATUS IN (1,18) AND SettledDate IS NOT NULL     AND SportsType IN (2,4,8,14));");
        // Repeats the same subquery, so it removes exactly the copied rows as long as orders_logs
        // has not changed between the two statements.
        jdbcTemplate.execute("delete from orders_chuan  WHERE gidm IN ( SELECT orderid FROM orders_logs   WHERE report_date < DATE(NOW()) + INTERVAL -6 DAY AND STATUS IN (1,18) AND SettledDate IS NOT NULL     AND SportsType IN (2,4,8,14));");
    }
}
