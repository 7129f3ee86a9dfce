/*
 * Builds the user rows the sys tests start from and a fixed device description, and polls for
 * values that appear later. Names get a per-run suffix plus a counter so runs don't clash. Every
 * user made through user() is remembered and deleted, extension row first, after each test.
 */
package com.cz.gameplat.sys;

import com.cz.gameplat.ContextTest;
import com.cz.gameplat.user.bean.UserEquipmentVO;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Rows the sys tests start from, with names unique to this run; the members made here are deleted
 * after each test.
 */
public abstract class SysTestSupport extends ContextTest {

    /**
     * The clock modulo 2,000,000,000 in base 36 is at most six characters, since 36^6 exceeds
     * 2×10^9.
     */
    protected static final String RUN = Long.toString(System.currentTimeMillis() % 2_000_000_000L, 36);
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Resource
    protected JdbcTemplate jdbc;

    /**
     * Only users created by user() are recorded here, so only those are deleted afterwards.
     */
    private final List<Long> users = new ArrayList<>();

    protected static String unique(String prefix) {
        return prefix + RUN + SEQ.incrementAndGet();
    }

    /** A user_info row (type, add time, member level) with its user_ext_info row. */
    protected long user(String account, String type, String addTime, String hyLevel, double money, int rechCount,
                        double rechMoney) {
        KeyHolder key = new GeneratedKeyHolder();
        jdbc.update(con -> {
            PreparedStatement ps = con.prepareStatement("INSERT INTO user_info (account, full_name, type, state, hy_level,"
                    + " super_path, add_time) VALUES (?, ?, ?, 1, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, account);
            ps.setString(2, account);
            ps.setString(3, type);
            ps.setString(4, hyLevel);
            ps.setString(5, "/" + account + "/");
            ps.setString(6, addTime);
            return ps;
        }, key);
        // The generated key from the insert is the user_id the extension row and the cleanup both
        // need.
        long userId = key.getKey().longValue();
        jdbc.update("INSERT INTO user_ext_info (user_id, account, money, rech_count, rech_money) VALUES (?, ?, ?, ?, ?)",
                userId, account, money, rechCount, rechMoney);
        users.add(userId);
        return userId;
    }

    protected static UserEquipmentVO equipment(String baseUrl) {
        UserEquipmentVO e = new UserEquipmentVO();
        e.setIpAddress("10.1.2.3");
        e.setBaseURL(baseUrl);
        e.setMacOs("Linux");
        e.setUserAgent("Mozilla/5.0");
        return e;
    }

    /** Polls until the value is non-null (at most the given seconds) and returns it. */
    protected static <T> T await(int seconds, Callable<T> value) throws Exception {
        // seconds × 1000L is computed as a long. The first call happens before any sleep, and on
        // timeout the last value, possibly null, is returned rather than thrown, so callers must
        // assert on it.
        long end = System.currentTimeMillis() + seconds * 1000L;
        T v = value.call();
        while (v == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            v = value.call();
        }
        return v;
    }

    @AfterEach
    void deleteUsers() {
        for (Long id : users) {
            jdbc.update("DELETE FROM user_ext_info WHERE user_id = ?", id);
            jdbc.update("DELETE FROM user_info WHERE user_id = ?", id);
        }
        // Clearing the list stops ids that were already deleted from being deleted again after the
        // next test.
        users.clear();
    }
}
