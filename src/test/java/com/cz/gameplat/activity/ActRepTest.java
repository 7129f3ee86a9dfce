/*
 * Gives activity and report tests helpers that write members, activities with one rule, and config
 * values straight into the shared database, recording each one as it goes. user inserts a
 * user_info row, sets its table_index from the new id, and adds a zero-balance user_ext_info row.
 * activity adds a rule and then a record through the services. config saves the old value before
 * changing it. After each test, cleanUpRows uses those records to restore the configs in reverse
 * order, then deletes the activity rows and each recorded member's rows in the listed tables.
 */
package com.cz.gameplat.activity;

import com.cz.framework.CloudatlasShardUtils;
import com.cz.gameplat.ContextTest;
import com.cz.gameplat.activity.bean.ActivityRecordBean;
import com.cz.gameplat.activity.bean.ActivityRuleBean;
import com.cz.gameplat.activity.constant.PointerType;
import com.cz.gameplat.activity.service.ActivityRecordService;
import com.cz.gameplat.activity.service.ActivityRuleService;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.user.entity.UserInfo;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * The rows the activity and report tests start from: members with unique accounts, activities
 * with one rule, activity_config values. All are removed or put back after each test.
 */
public abstract class ActRepTest extends ContextTest {

    /**
     * Static, so it is shared by all instances and threads, and two unique calls in the same
     * millisecond still differ by the counter suffix.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Resource
    protected JdbcTemplate jdbc;
    @Resource
    protected RedisTemplate<String, Object> redis;
    @Resource
    protected ActivityRecordService recordService;
    @Resource
    protected ActivityRuleService ruleService;

    /**
     * The operator passed to the services; its account is set once, in the constructor.
     */
    protected final Admin admin = new Admin();
    /**
     * Ids and old values to undo. JUnit 5 by default makes a new instance for each test method, so
     * these lists hold only one test's rows.
     */
    private final List<Long> users = new ArrayList<>();
    private final List<Integer> activities = new ArrayList<>();
    private final List<String[]> configs = new ArrayList<>();

    protected ActRepTest() {
        admin.setAccount("tester");
    }

    /** A name unique to this run. */
    protected static String unique(String prefix) {
        // For example, prefix ar, a clock of 1700000123456 ms and counter 5 give ar1234565: the
        // modulus keeps at most eight digits of the clock, and the counter is appended with no
        // separator.
        return prefix + (System.currentTimeMillis() % 100000000L) + SEQ.incrementAndGet();
    }

    /** An HY member under the given path (its own super_path is parentPath + account + "/"), balance 0, registered now. */
    protected UserInfo user(String hyLevel, String parentPath) {
        String account = unique("ar");
        // The member's own path ends with its account: parent /webRoot/ and account ar1234565 give
        // /webRoot/ar1234565/. Pass such a path as parentPath to nest another member under this
        // one.
        String superPath = parentPath + account + "/";
        KeyHolder key = new GeneratedKeyHolder();
        // A PreparedStatementCreator with RETURN_GENERATED_KEYS, so the KeyHolder receives the
        // auto-increment user_id.
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement("INSERT INTO user_info (account, full_name, type, state, hy_level, "
                    + "super_path, super_name, add_time, update_time) VALUES (?, ?, 'HY', 1, ?, ?, 'webRoot', NOW(), NOW())",
                    Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, account);
            ps.setString(2, account);
            ps.setString(3, hyLevel);
            ps.setString(4, superPath);
            return ps;
        }, key);
        long userId = key.getKey().longValue();
        // table_index is computed from the id, so it can only be set after the insert has produced
        // that id.
        jdbc.update("UPDATE user_info SET table_index = ? WHERE user_id = ?", CloudatlasShardUtils.getRouteTableIndex(userId), userId);
        jdbc.update("INSERT INTO user_ext_info (user_id, account, money, update_time) VALUES (?, ?, 0, NOW())", userId, account);
        // Recorded before returning, so cleanUpRows deletes this member's rows even if the test
        // fails later.
        users.add(userId);
        // The returned object carries only the fields set here; table_index and the balance are
        // written to the rows but not to this object.
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setAccount(account);
        user.setType("HY");
        user.setHyLevel(hyLevel);
        user.setSuperPath(superPath);
        return user;
    }

    protected double money(long userId) {
        // queryForObject throws if the member has no user_ext_info row, so this works only for
        // members made by user.
        return jdbc.queryForObject("SELECT money FROM user_ext_info WHERE user_id = ?", Double.class, userId);
    }

    /** An activity of the given type (ActivityType) with one rule, open from yesterday to tomorrow. */
    protected int activity(String type, String block, String cycle, String hyLevel) throws Exception {
        ActivityRuleBean rule = new ActivityRuleBean();
        rule.setActivityRuleTitle(unique("rule"));
        rule.setBlock(block);
        rule.setCycle(cycle);
        rule.setPointerType(PointerType.RECHARGE.getCode());
        // getCode of the service's result is taken as the new rule's id and passed on as the
        // record's ruleId, so the rule must be added first.
        int ruleId = ruleService.addActivityRule(rule, admin).getCode();
        ActivityRecordBean record = new ActivityRecordBean();
        record.setActivityRecordName(unique("act"));
        record.setActivityType(type);
        record.setHyLevel(hyLevel);
        record.setRuleId(String.valueOf(ruleId));
        // Opens one day (86400000 ms) on either side of now, so the current time falls inside the
        // window for the whole test.
        record.setBeginDatetime(new Date(System.currentTimeMillis() - 86400000L));
        record.setEndDatetime(new Date(System.currentTimeMillis() + 86400000L));
        int id = recordService.addActivityRecord(record, admin).getCode();
        activities.add(id);
        return id;
    }

    /** Sets activity_config.key (its row is seeded by db/activity-report.sql or the upgrade). */
    protected void config(String key, String value) {
        // The old value is read before the update and kept for the restore. queryForObject throws
        // if the key has no row, so config can only change existing keys, never add one.
        configs.add(new String[] {key, jdbc.queryForObject(
                "SELECT config_value FROM config WHERE config_name = 'activity_config' AND config_key = ?", String.class, key)});
        setConfig(key, value);
    }

    private void setConfig(String key, String value) {
        jdbc.update("UPDATE config SET config_value = ? WHERE config_name = 'activity_config' AND config_key = ?", value, key);
        // Deletes the cached copy of the activity_config group, so a value cached under that key
        // cannot hide the new one.
        redis.delete("config_name_activity_config");
    }

    @AfterEach
    void cleanUpRows() {
        // Restored last-first, so a key set twice in one test ends at the value it had before the
        // first call.
        for (int i = configs.size() - 1; i >= 0; i--) {
            setConfig(configs.get(i)[0], configs.get(i)[1]);
        }
        for (Integer id : activities) {
            // The rule is deleted before its record, because the subquery finds it through
            // activity_record.rule_id.
            jdbc.update("DELETE FROM activity_rule WHERE id IN (SELECT rule_id FROM activity_record WHERE id = ?)", id);
            for (String table : new String[] {"activity_qualification", "activity_welfare_detail", "activity_chat_redpacket",
                    "activity_chat_redpacket_config"}) {
                jdbc.update("DELETE FROM " + table + " WHERE activity_id = ?", id);
            }
            jdbc.update("DELETE FROM activity_record WHERE id = ?", id);
        }
        // Deleting by user_id across these tables removes what the member and the job under test
        // wrote for it.
        for (Long userId : users) {
            for (String table : new String[] {"user_info", "user_ext_info", "recharge_order", "recharge_order_history", "user_rw_report",
                    "user_bet", "user_bet_day_report", "user_bet_report", "user_bus_day_report", "dl_rebate_report"}) {
                jdbc.update("DELETE FROM " + table + " WHERE user_id = ?", userId);
            }
        }
    }
}
