/*
 * Checks the two archive steps of the rebate-report job. saveHis moves rows whose stat_time is old
 * enough from dl_rebate_report into dl_rebate_report_his, and delHis then deletes history rows
 * that are older still. Rows go in through JdbcTemplate under one account unique to the test
 * instance and are counted per table and day. cleanUp removes that account from both tables after
 * each test.
 */
package com.cz.gameplat.report.job;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.ContextTest;

import java.time.LocalDate;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class DLRebateReportTaskJobTest extends ContextTest {

    @Resource
    private JdbcTemplate jdbc;

    @Resource
    private DLRebateReportTaskJob job;

    /**
     * nanoTime modulo 10^9 gives "dlr" plus up to nine digits, so every insert, count and delete
     * touches only this instance's rows.
     */
    private final String account = "dlr" + System.nanoTime() % 1000000000L;

    @AfterEach
    void cleanUp() {
        jdbc.update("DELETE FROM dl_rebate_report WHERE account = ?", account);
        jdbc.update("DELETE FROM dl_rebate_report_his WHERE account = ?", account);
    }

    private void insert(int daysAgo) {
        // turn_num "t"+daysAgo keeps the four rows distinct, and stat_time is the same ISO date
        // string that count() filters on.
        jdbc.update("INSERT INTO dl_rebate_report (account, game_id, turn_num, money, add_time, stat_time) VALUES (?, 1, ?, 1.5, NOW(), ?)",
                account, "t" + daysAgo, LocalDate.now().minusDays(daysAgo).toString());
    }

    private int count(String table, int daysAgo) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE account = ? AND stat_time = ?", Integer.class,
                account, LocalDate.now().minusDays(daysAgo).toString());
    }

    @Test
    void saveHisMovesDaysOlderThanEightDaysAndDelHisPurgesDaysOlderThan78() {
        // The days sit around the two cutoffs. 3 stays live, 10 is moved to history, 70 is moved
        // and kept there, and 80 must be absent from history afterwards.
        insert(10);
        insert(3);
        insert(80);
        insert(70);

        // Both steps run before any assertion, so the checks see their combined effect rather than
        // the state between them.
        job.saveHis();
        job.delHis();

        assertEquals(0, count("dl_rebate_report", 10));
        assertEquals(1, count("dl_rebate_report_his", 10));
        assertEquals(1, count("dl_rebate_report", 3));
        assertEquals(0, count("dl_rebate_report_his", 3));
        assertEquals(0, count("dl_rebate_report_his", 80));
        assertEquals(1, count("dl_rebate_report_his", 70));
    }
}
