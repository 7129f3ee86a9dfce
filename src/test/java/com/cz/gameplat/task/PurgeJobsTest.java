/*
 * Runs two purge jobs against rows inserted here and checks what stays. clearFindPwdData removes
 * find-password records older than its cut-off. TestUserService.clear removes TEST users added
 * before the given time, together with their user_ext_info and user_bet rows, and keeps later TEST
 * users and users of other types.
 */
package com.cz.gameplat.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.service.TestUserService;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class PurgeJobsTest extends SysTestSupport {

    @Resource
    private UserFindPwdJob userFindPwdJob;
    @Resource
    private TestUserService testUserService;

    private int count(String sql, Object arg) {
        return jdbc.queryForObject(sql, Integer.class, arg);
    }

    @Test
    void findPasswordRecordsOlderThanThreeDaysArePurged() {
        String account = unique("fp");
        // One record four days old and one a day old; only the older one is expected to go.
        jdbc.update("INSERT INTO user_findpwd (account, status, add_time) VALUES (?, 0, DATE_SUB(CURDATE(), INTERVAL 4 DAY))", account);
        jdbc.update("INSERT INTO user_findpwd (account, status, add_time) VALUES (?, 0, DATE_SUB(NOW(), INTERVAL 1 DAY))", account);

        userFindPwdJob.clearFindPwdData();

        assertEquals(1, count("SELECT COUNT(*) FROM user_findpwd WHERE account = ?", account));
        // The survivor must be the recent record, not just either one of the two.
        assertEquals(1, count("SELECT COUNT(*) FROM user_findpwd WHERE account = ? AND add_time > DATE_SUB(CURDATE(), INTERVAL 2 DAY)", account));
        jdbc.update("DELETE FROM user_findpwd WHERE account = ?", account);
    }

    @Test
    void testAccountsAddedBeforeTheCutOffArePurgedWithTheirBets() {
        // The third argument of user() is the add time, set one day either side of the cut-off
        // passed to clear.
        long old = user(unique("test"), "TEST", "2002-01-01 10:00:00", "1", 0, 0, 0);
        long recent = user(unique("test"), "TEST", "2002-01-03 10:00:00", "1", 0, 0, 0);
        // Same add time as the old user but type HY, which shows that clear keys on the TEST type
        // as well as on the time.
        long member = user(unique("test"), "HY", "2002-01-01 10:00:00", "1", 0, 0, 0);
        jdbc.update("INSERT INTO user_bet (order_no, user_id, user_type) VALUES (?, ?, 'TEST')", unique("o"), old);

        testUserService.clear("2002-01-02 00:00:00");

        assertEquals(0, count("SELECT COUNT(*) FROM user_info WHERE user_id = ?", old));
        assertEquals(0, count("SELECT COUNT(*) FROM user_ext_info WHERE user_id = ?", old));
        assertEquals(0, count("SELECT COUNT(*) FROM user_bet WHERE user_id = ?", old));
        assertEquals(1, count("SELECT COUNT(*) FROM user_info WHERE user_id = ?", recent));
        assertEquals(1, count("SELECT COUNT(*) FROM user_info WHERE user_id = ?", member));
    }
}
