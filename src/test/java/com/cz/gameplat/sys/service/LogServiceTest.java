/*
 * Checks that log records put on QueueManager queues are written by its background threads and can
 * then be found through the LogService queries. It also checks that clear removes operate and
 * login logs up to a cut-off time. Rows are made with unique names and deleted directly with JDBC
 * at the end.
 */
package com.cz.gameplat.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.gameplat.log.annotation.LogType;
import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.entity.LogUserLogin;
import com.cz.gameplat.sys.entity.QueryLogOperate;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class LogServiceTest extends SysTestSupport {

    @Resource
    private LogService logService;
    @Resource
    private ConfigService configService;

    private Integer count(String sql, Object... args) {
        // Turns a zero count into null, so the assertNotNull around await passes only once a row
        // has been written.
        Integer n = jdbc.queryForObject(sql, Integer.class, args);
        return n == 0 ? null : n;
    }

    @Test
    void queuedLogsAreWrittenByTheStartedThreadsAndQueried() throws Exception {
        String name = unique("log");
        LogOperate op = new LogOperate();
        op.setUserName(name);
        op.setType(LogType.SYSTEM.getValue());
        op.setContent("changed " + name);
        op.setIp("10.0.0.9");
        QueueManager.createQueue(op);
        Config filter = configService.getByNameAndKey("system_config", "log_filter_domain");
        // Uses the first entry of the |-separated log_filter_domain setting, lower-cased, or a
        // fixed host when the setting is empty. The login equipment built from it is expected to
        // yield the address checked at 432 and the masked IP info at 433.
        String domain = filter == null || filter.getConfigValue().isEmpty() ? "log-host-a.example"
                : filter.getConfigValue().toLowerCase().split("\\|")[0];
        UserInfo user = new UserInfo();
        user.setUserId(0L);
        user.setAccount(name);
        user.setFullName(name);
        user.setType("HY");
        QueueManager.createQueue(equipment("http://www." + domain), user);

        // The writes are asynchronous, so each table is polled for up to the given limit before
        // the queries run.
        assertNotNull(await(40, () -> count("SELECT COUNT(*) FROM log_operate WHERE user_name = ?", name)));
        assertNotNull(await(40, () -> count("SELECT COUNT(*) FROM log_user_login WHERE account = ?", name)));

        Date today = new Date();
        LogOperate byName = new LogOperate();
        byName.setUserName(name);
        byName.setContent(name);
        // The same filter must match with the flag set to true and match nothing with it set to
        // false.
        assertEquals(1, logService.slaveQueryPageLogOperate(byName, true, today, today, new PageBean()).getTotalCount());
        assertEquals(0, logService.slaveQueryPageLogOperate(byName, false, today, today, new PageBean()).getTotalCount());
        QueryLogOperate query = new QueryLogOperate();
        query.setUserName(name);
        query.setBeginDate(today);
        query.setEndDate(today);
        assertEquals(1, logService.query(query).size());

        List<LogUserLogin> logins = logService.slaveQueryPageLogUserLogin(name, null, null, today, today, "HY",
                new PageBean(), null, false).getData();
        assertEquals(1, logins.size());
        assertEquals("10.1.2.3", logins.get(0).getLoginIp());
        assertEquals("**********", logins.get(0).getIpInfo());
        // Only the login row is deleted here; the operate row stays.
        jdbc.update("DELETE FROM log_user_login WHERE account = ?", name);
    }

    @Test
    void thePurgeRemovesLogsUpToTheCutOff() {
        String name = unique("old");
        // Writes one row per table on each side of the cut-off, the 1st and the 3rd of the month.
        for (String time : new String[] {"2001-01-01 10:00:00", "2001-01-03 10:00:00"}) {
            jdbc.update("INSERT INTO log_operate (user_name, type, content, add_time) VALUES (?, 'SYSTEM', 'x', ?)", name, time);
            jdbc.update("INSERT INTO log_user_login (account, type, login_ip, login_time) VALUES (?, 'HY', '10.9.9.9', ?)",
                    name, time);
        }

        // The cut-off is the end of 2001-01-02, so only the rows from the 1st fall before it.
        logService.clear(DateUtil.getDateEnd(DateUtil.getParseDate("2001-01-02")));

        assertEquals(1, count("SELECT COUNT(*) FROM log_operate WHERE user_name = ?", name));
        // Confirms that the surviving row is the later one.
        assertEquals(1, count("SELECT COUNT(*) FROM log_operate WHERE user_name = ? AND add_time > '2001-01-02'", name));
        assertEquals(1, count("SELECT COUNT(*) FROM log_user_login WHERE account = ?", name));
        assertEquals(1, count("SELECT COUNT(*) FROM log_user_login WHERE account = ? AND login_time > '2001-01-02'", name));
        jdbc.update("DELETE FROM log_operate WHERE user_name = ?", name);
        jdbc.update("DELETE FROM log_user_login WHERE account = ?", name);
    }
}
