/*
 * Exercises the job that fills user_bus_day_report from the per-member day tables.
 * saveCurDayReport rebuilds today's row from user_bet_day_report and dl_rebate_report.
 * saveLastDayReport rebuilds earlier days whose source rows were added after the last_time stored
 * for 'UserBusDayReport' in live_work_info, then moves that time forward. Source rows are written
 * straight through jdbc and read back by bus() with one aliased column per figure.
 */
package com.cz.gameplat.report.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.user.entity.UserInfo;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class UserBusDayReportTaskJobTest extends ActRepTest {

    @Resource
    private UserBusDayReportTaskJob job;

    private void bet(UserInfo user, String statTime, int gameId, double bet, double win, double rebate) {
        // add_time is set five minutes back, so the row falls after the one-hour-old marker of the
        // catch-up test and before the run itself.
        jdbc.update("INSERT INTO user_bet_day_report (user_id, account, full_name, user_paths, user_type, game_id, bet_money, "
                + "win_money, rebate_money, bet_count, stat_time, add_time) VALUES (?, ?, ?, ?, 'HY', ?, ?, ?, ?, 1, ?, "
                + "NOW() - INTERVAL 5 MINUTE)", user.getUserId(), user.getAccount(), user.getAccount(), user.getSuperPath(), gameId,
                bet, win, rebate, statTime);
    }

    private List<Map<String, Object>> bus(UserInfo user) {
        // All rows of the user are returned, not only one day, so a test can also check that
        // reruns leave exactly one row.
        return jdbc.queryForList("SELECT stat_time, cp_bet_money + 0 AS bet, cp_win_money + 0 AS win, cp_rebate_money + 0 AS "
                + "rebate, dl_rebate_money + 0 AS dl FROM user_bus_day_report WHERE user_id = ?", user.getUserId());
    }

    private static double num(Map<String, Object> row, String key) {
        // Casting to Number accepts whatever numeric type the driver returns, such as BigDecimal,
        // and compares it as a double.
        return ((Number) row.get(key)).doubleValue();
    }

    @Test
    void todaysRefreshRebuildsEachMembersDayRowFromTheDayReports() {
        UserInfo user = user("1", "/webRoot/");
        String today = LocalDate.now().toString();
        bet(user, today, 1, 100, 30, 2);
        jdbc.update("INSERT INTO dl_rebate_report (account, user_id, game_id, turn_num, money, paths, add_time, stat_time) "
                + "VALUES (?, ?, 1, 't1', 3, ?, NOW(), ?)", user.getAccount(), user.getUserId(), user.getSuperPath(), today);

        // The first run creates today's row. The second run, after a further bet, must rebuild
        // that row rather than add to it: bet 100+50=150, win 30+0=30, rebate 2+1=3. The single
        // agent rebate of 3 is counted once although the job ran twice.
        job.saveCurDayReport();
        bet(user, today, 2, 50, 0, 1);
        job.saveCurDayReport();

        List<Map<String, Object>> rows = bus(user);
        // A single row for the member shows that the rerun did not insert a second one for the
        // same day.
        assertEquals(1, rows.size());
        assertEquals(150.0, num(rows.get(0), "bet"));
        assertEquals(30.0, num(rows.get(0), "win"));
        assertEquals(3.0, num(rows.get(0), "rebate"));
        assertEquals(3.0, num(rows.get(0), "dl"));
    }

    @Test
    void aNewDayRowCarriesTheLotteryBetCount() {
        UserInfo user = user("1", "/webRoot/");
        String today = LocalDate.now().toString();
        bet(user, today, 1, 100, 30, 2);
        bet(user, today, 2, 50, 0, 1);

        // Two bet rows, each with bet_count 1, must give cp_bet_count 2 on a freshly created day
        // row.
        job.saveCurDayReport();

        assertEquals(2, jdbc.queryForObject("SELECT cp_bet_count FROM user_bus_day_report WHERE user_id = ?", Integer.class,
                user.getUserId()));
    }

    @Test
    void theCatchUpRunRebuildsTheDaysChangedSinceItsLastRun() {
        UserInfo better = user("1", "/webRoot/");
        UserInfo recharger = user("1", "/webRoot/");
        String yesterday = LocalDate.now().minusDays(1).toString();
        // REPLACE sets the marker an hour back whether or not the row exists yet, so sources added
        // five minutes ago count as changed since the last run.
        jdbc.update("REPLACE INTO live_work_info (live, last_time) VALUES ('UserBusDayReport', NOW() - INTERVAL 1 HOUR)");
        bet(better, yesterday, 1, 80, 0, 0);
        // The recharger has only a deposit row and no bets, so its check shows that a day is
        // rebuilt when the change came from user_rw_report alone.
        jdbc.update("INSERT INTO user_rw_report (user_id, user_account, super_path, stat_time, bank_money, bank_count, add_time) "
                + "VALUES (?, ?, ?, ?, 20, 1, NOW() - INTERVAL 5 MINUTE)", recharger.getUserId(), recharger.getAccount(),
                recharger.getSuperPath(), yesterday);

        job.saveLastDayReport();

        assertEquals(80.0, num(bus(better).get(0), "bet"));
        assertEquals(yesterday, String.valueOf(bus(recharger).get(0).get("stat_time")));
        // The marker must now lie within the last four minutes, which means the run moved it past
        // the one-hour-old value set above.
        assertTrue(jdbc.queryForObject("SELECT last_time > NOW() - INTERVAL 4 MINUTE FROM live_work_info WHERE live = "
                + "'UserBusDayReport'", Boolean.class));
    }
}
