/*
 * Checks that UserDayReportTaskJob.saveLastDay rewrites yesterday's row of user_day_report on each
 * run instead of keeping its first counts. A first run gives a baseline. Two users are then
 * back-dated into yesterday, and a second run must raise register_user_count by 2 and
 * login_user_count by 1. Differences are compared because other data may already count toward
 * yesterday.
 */
package com.cz.gameplat.report.job;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.activity.ActRepTest;
import com.cz.gameplat.user.entity.UserInfo;

import java.time.LocalDate;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class UserDayReportTaskJobTest extends ActRepTest {

    @Resource
    private UserDayReportTaskJob job;

    private Map<String, Object> yesterdaysRow() {
        // queryForMap needs exactly one row for yesterday, which the run before each read
        // provides.
        return jdbc.queryForMap("SELECT register_user_count, login_user_count FROM user_day_report WHERE stat_time = ?",
                LocalDate.now().minusDays(1).toString());
    }

    @Test
    void yesterdaysRegisterAndLoginCountsAreRewrittenByEachRun() throws Exception {
        // The baseline run ensures yesterday's row exists before the new users are added.
        job.saveLastDay();
        Map<String, Object> before = yesterdaysRow();
        UserInfo registered = user("1", "/webRoot/");
        UserInfo both = user("1", "/webRoot/");
        jdbc.update("UPDATE user_info SET add_time = NOW() - INTERVAL 1 DAY WHERE user_id IN (?, ?)", registered.getUserId(),
                both.getUserId());
        // Only `both` gets a login on yesterday, so the login count rises by one while both users
        // count as registered.
        jdbc.update("UPDATE user_ext_info SET login_time = NOW() - INTERVAL 1 DAY WHERE user_id = ?", both.getUserId());

        job.saveLastDay();

        Map<String, Object> after = yesterdaysRow();
        assertEquals(2, (Integer) after.get("register_user_count") - (Integer) before.get("register_user_count"));
        assertEquals(1, (Integer) after.get("login_user_count") - (Integer) before.get("login_user_count"));
    }
}
