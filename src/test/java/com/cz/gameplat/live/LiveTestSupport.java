/*
 * Base for live-platform tests. member saves a user with its balance row and a valid_withdraw row,
 * then reads the user back without the cache. money and videoDml read the current values for a
 * member. post sends JSON, and await polls for a value another thread writes.
 */
package com.cz.gameplat.live;

import com.cz.gameplat.ContextTest;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Members of this run (accounts carry a per-run suffix, letters and digits only, as the platforms'
 * account rules want), with a balance and an open bet-volume (打码量) window; and the stand-ins'
 * feed addresses.
 */
public abstract class LiveTestSupport extends ContextTest {

    /**
     * Millis modulo 2e9 in base 36 fits in at most six lowercase letters and digits, because 36^6
     * is about 2.18e9.
     */
    protected static final String RUN = Long.toString(System.currentTimeMillis() % 2_000_000_000L, 36);
    protected static final String GAME = "http://127.0.0.1:18090";
    protected static final String COLLECT = "http://127.0.0.1:18091/collect/";
    /**
     * A single counter shared by every subclass in the JVM; being atomic, concurrent calls never
     * get the same number.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Resource
    protected UserInfoDao userInfoDao;
    @Resource
    protected UserExtInfoDao userExtInfoDao;
    @Resource
    protected JdbcTemplate jdbcTemplate;

    protected static String unique(String prefix) {
        // For example, prefix "lv" gives "lv" + RUN + "x1", then "x2", and so on.
        return prefix + RUN + "x" + SEQ.incrementAndGet();
    }

    protected UserInfo member(double money) throws Exception {
        String account = unique("lv");
        UserInfo u = new UserInfo();
        u.setAccount(account);
        u.setFullName("N" + account);
        u.setState(1);
        u.setType("HY");
        u.setIsDl(false);
        u.setSuperPath("/" + RUN + "/" + account + "/");
        u.setAddTime(new Date());
        Long userId = userInfoDao.save(u);
        UserExtInfo ext = new UserExtInfo();
        ext.setUserId(userId);
        ext.setAccount(account);
        ext.setMoney(money);
        userExtInfoDao.save(ext);
        // The valid_withdraw row is dated one day (86,400,000 ms) back, and its video_dml is what
        // videoDml reads.
        jdbcTemplate.update("INSERT INTO valid_withdraw (user_id, user_account, type, add_time) VALUES (?, ?, 0, ?)",
                userId, account, new Date(System.currentTimeMillis() - 86_400_000L));
        // Reading back without the cache returns the saved row, including the userId the helpers
        // query by.
        return userInfoDao.getByAccountWithoutCaching(account);
    }

    protected double money(UserInfo u) {
        return userExtInfoDao.get(u.getUserId()).getMoney();
    }

    protected double videoDml(UserInfo u) {
        // queryForObject needs exactly one row; member inserts exactly one per user.
        return jdbcTemplate.queryForObject("SELECT video_dml FROM valid_withdraw WHERE user_id = ?", Double.class, u.getUserId());
    }

    protected static void post(String url, String json) throws Exception {
        HttpClientUtils.doPost(url, json);
    }

    /** Waits up to five seconds for what another thread writes. */
    protected static <T> T await(Callable<T> value) throws Exception {
        // 50 tries 100 ms apart make about five seconds. A final call follows the loop, so the
        // result may still be null.
        for (int i = 0; i < 50; i++) {
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(100);
        }
        return value.call();
    }
}
