/*
 * Tests the odds collectors and the work that runs alongside them. SportManager's per-market match
 * methods, the batched SportManagerOptimization runs and the basketball list sync each read a feed
 * prepared by feed() and write their market table, which the tests then check by gid. The
 * live-betting test chains collection, betting, backdating and repeated matchFtRe runs, because
 * confirmation and cancellation happen only when a collection pass finds an order old enough.
 * SportManager's API base URL is static state, so the failover test resets it to COLLECTOR in a
 * finally block for the tests that follow.
 */
package com.cz.gameplat.sports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.entity.BtAll;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.handlers.optimise.FtRbReMatchHandlerOpt;
import com.cz.gameplat.sports.manager.BetManager;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.sports.manager.SportManagerOptimization;
import com.cz.gameplat.sports.sync.Task;
import com.cz.gameplat.user.entity.UserInfo;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/** Collecting odds (three paths), confirming live bets, notices and the collector failover. */
class SportsCollectTest extends SportsTestSupport {

    /**
     * The collector address the other tests depend on; it is put back after the failover test
     * changes the static base URL.
     */
    private static final String COLLECTOR = "http://127.0.0.1:18085";

    @Resource(name = "sportManager")
    SportManager sportManager;
    @Resource
    SportManagerOptimization sportManagerOptimization;
    @Resource(name = "task_bk_ft_all")
    Task<BtAll> bkTodaySync;
    @Resource
    BetManager betManager;

    @Test
    void collectorsRunningTogetherEachKeepTheirTemporaryTable() throws Exception {
        // Each key is '<feed path>:<table>', split below into the feed to fill and the table to
        // count in.
        Map<String, Callable<Object>> markets = new HashMap<>();
        markets.put("ft_r:ft_ft_r", () -> { sportManager.matchFtR(); return null; });
        markets.put("ft_t:ft_ft_t", () -> { sportManager.matchFtT(); return null; });
        markets.put("ft_pd:ft_ft_pd", () -> { sportManager.matchFtPd(); return null; });
        markets.put("ft_hpd:ft_ft_hpd", () -> { sportManager.matchFtHpd(); return null; });
        markets.put("ft_f:ft_ft_f", () -> { sportManager.matchFtF(); return null; });
        markets.put("bk_p3:bk_ft_p3", () -> { sportManager.matchBkP3(); return null; });
        markets.put("ft_fu_r:ft_fu_r", () -> { sportManager.matchFtFuR(); return null; });
        markets.put("ft_fu_pd:ft_fu_pd", () -> { sportManager.matchFtFuPd(); return null; });
        markets.put("ft_fu_hpd:ft_fu_hpd", () -> { sportManager.matchFtFuHpd(); return null; });
        markets.put("ft_fu_t:ft_fu_t", () -> { sportManager.matchFtFuT(); return null; });
        markets.put("ft_fu_f:ft_fu_f", () -> { sportManager.matchFtFuF(); return null; });
        markets.put("bk_fu_r:bk_fu_all", () -> { sportManager.matchBkFuR(); return null; });
        Map<String, Long> gids = new HashMap<>();
        for (String market : markets.keySet()) {
            long gid = gid();
            // One fresh gid per market, recorded under its table name for the count check at the
            // end.
            gids.put(market.split(":")[1], gid);
            feed("/standin/matches/" + market.split(":")[0], List.of(match(gid, unique("L"), unique("H"), unique("C"), start(30))));
        }
        // the collectors all at once, among other work that keeps every pooled connection busy
        ExecutorService pool = Executors.newFixedThreadPool(markets.size() + 30);
        AtomicBoolean done = new AtomicBoolean();
        try {
            // Thirty filler tasks keep issuing short SLEEP queries so pooled connections stay busy
            // while the collectors run; the thread pool has room for the fillers plus one thread
            // per market, so invokeAll can start every collector at once.
            for (int i = 0; i < 30; i++) {
                pool.submit(() -> {
                    while (!done.get()) {
                        jdbcTemplate.queryForObject("SELECT SLEEP(0.02)", Integer.class);
                    }
                });
            }
            // invokeAll waits for every collector, and get() rethrows any collector's exception so
            // the test fails on it.
            for (Future<Object> run : pool.invokeAll(markets.values())) {
                run.get();
            }
        } finally {
            // Stops the filler loops even on failure; without it they would keep querying after
            // the test ends.
            done.set(true);
            pool.shutdown();
        }
        // Exactly one row per gid in its own table shows that no collector lost its rows or wrote
        // into another market's temporary table.
        gids.forEach((table, gid) -> assertEquals(1, jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM " + table + " WHERE gid = ?", Integer.class, gid), table));
    }

    @Test
    void aMatchLeftOutOfTheFeedIsSortedLast() throws Exception {
        long kept = gid(), dropped = gid();
        // kept has SortOrder 2 and dropped has 1, so dropped sorts first after the first run.
        Map<String, Object> keptMatch = match(kept, unique("L"), unique("H"), unique("C"), start(3), "SortOrder", 2);
        feed("/standin/matches/ft_r", List.of(keptMatch,
                match(dropped, unique("L"), unique("H"), unique("C"), start(3), "SortOrder", 1)));
        sportManager.matchFtR();
        // The second run leaves dropped out; its row stays, since both gids come back, but it now
        // sorts after kept, so its SortOrder is raised above 2.
        feed("/standin/matches/ft_r", List.of(keptMatch));
        sportManager.matchFtR();
        assertEquals(List.of(kept, dropped), jdbcTemplate.queryForList(
                "SELECT gid FROM ft_ft_r WHERE gid IN (?, ?) ORDER BY SortOrder", Long.class, kept, dropped));
    }

    @Test
    void theBatchedFeedAndTheListSyncCollectTheSameMarkets() throws Exception {
        long batched = gid(), synced = gid(), gone = gid();
        feed("/standin/matches/ft_p3", List.of(match(batched, unique("L"), unique("H"), unique("C"), start(3), "ior_MH", 1.9)));
        // matchT collects the ft_p3 feed into ft_ft_p3, the same table matchFtP3 fills in the bet
        // tests.
        sportManagerOptimization.matchT();
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ft_ft_p3 WHERE gid = ?", Integer.class, batched));

        // a bet control on a match the feed no longer carries is dropped
        SportCache.addBetCtrl("1_" + gone, new HashMap<>(Map.of("status", 0, "money", 0)));
        feed("/standin/matches/bk_r", List.of(match(synced, unique("L"), unique("H"), unique("C"), start(0), "ior_MH", 1.9)));
        // startRun reads the bk_r feed into bk_ft_all and drops the '1_' control of gone, a gid
        // the feed does not carry.
        bkTodaySync.startRun();
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM bk_ft_all WHERE gid = ?", Integer.class, synced));
        assertNull(SportCache.getBetCtrl("1_" + gone));
    }

    @Test
    void liveFootballBetsAreConfirmedOrCancelledAfterTheDelay() throws Exception {
        long gid = gid();
        String league = unique("L"), teamH = unique("H"), teamC = unique("C");
        LocalDateTime start = start(-1);
        // A full-time line of 0.5, a half-time line of 0 and win odds, so both full-time and
        // half-time bets can be placed on the live match.
        Object[] odds = {"ratio", "0.5", "ior_RH", 0.9, "ior_RC", 0.95, "ior_MH", 2.1, "ior_MC", 3.0,
                "hratio", "0", "hstrong", "H", "ior_HRH", 0.8, "ior_HRC", 1.0};
        feed("/standin/matches/ft_re", List.of(live(gid, league, teamH, teamC, start, 0, "1H^20", odds)));
        sportManager.matchFtRe();

        UserInfo player = member(1000);
        // ft_rb_re bets start at Status 6 and wait out a delay measured from CreateDate.
        Orders fullTime = betManager.bet(bet(100, item("ft_rb_re", gid, "ior_RH", 0.9f, "")), player);
        Orders halfTime = betManager.bet(bet(100, item("ft_rb_re", gid, "ior_HRH", 0.8f, "")), player);
        assertEquals(6, status(fullTime));
        // Backdating CreateDate by 15 seconds lets the delay pass without sleeping; the next
        // matchFtRe, with the score unchanged, moves both orders to 7.
        placedSecondsAgo(15, fullTime, halfTime);
        sportManager.matchFtRe();
        assertEquals(7, status(fullTime));
        assertEquals(7, status(halfTime));

        // a goal after the bet: the bet is cancelled and the stake refunded
        Orders beforeGoal = betManager.bet(bet(100, item("ft_rb_re", gid, "ior_MH", 2.1f, "")), player);
        placedSecondsAgo(15, beforeGoal);
        // The new feed carries a home goal and a later retimeset, arriving after beforeGoal was
        // placed.
        feed("/standin/matches/ft_re", List.of(live(gid, league, teamH, teamC, start, 1, "1H^40", odds)));
        // while another run holds the bet, the live batch leaves both the bet and that run's claim alone
        Field claimsField = FtRbReMatchHandlerOpt.class.getDeclaredField("confirmSets");
        // confirmSets is a private static set of order ids as strings (hence get(null)); adding
        // this id by reflection makes the order look held by another run.
        claimsField.setAccessible(true);
        Set claims = (Set) claimsField.get(null);
        claims.add(beforeGoal.getOrderID().toString());
        sportManagerOptimization.matchTail();
        // matchTail skipped the held order: it stays at 6, and remove() returning true proves the
        // claim was left in the set.
        assertEquals(6, status(beforeGoal));
        assertTrue(claims.remove(beforeGoal.getOrderID().toString()));
        // With the claim gone, matchFtRe cancels beforeGoal to Status 1 and refunds it: 1000 − 3 ×
        // 100 + 100 = 800.
        sportManager.matchFtRe();
        assertEquals(1, status(beforeGoal));
        assertEquals(800, money(player), 0.001);

        // at half time the score is kept as the half-time result, and the half-time bet waits for settlement
        feed("/standin/matches/ft_re", List.of(live(gid, league, teamH, teamC, start, 1, "半场", odds)));
        sportManager.matchFtRe();
        // runConfirmPreSettle moves the confirmed half-time bet to Status 21 with the 1-0 score
        // written to rscore_h and rscore_c.
        sportManager.runConfirmPreSettle();
        Map<String, Object> half = order(halfTime);
        assertEquals(21, ((Number) half.get("Status")).intValue());
        assertEquals("1-0", half.get("rscore_h") + "-" + half.get("rscore_c"));
    }

    @Test
    void noticesSetTheMaintenanceWindowAndTheCollectorMayMoveToAnotherHost() throws Exception {
        LocalDate day = LocalDate.now().minusDays(2);
        // The notice names a day two days back in the month-day form, a 02:00 to 03:00 window, and
        // RUN appended to the text.
        String notice = day.format(DateTimeFormatter.ofPattern("MM月dd日")) + " 系统维护 02:00至03:00 " + RUN;
        feed("/standin/messages", List.of(Map.of("message", notice, "create_at",
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))));
        sportManager.crawlerMessage();
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM sport_message WHERE message = ?", Integer.class, notice));
        // The window is stored in sport_maintenance_config as '<day> 02:00:00~<day> 03:00:00'.
        assertEquals(day + " 02:00:00~" + day + " 03:00:00", jdbcTemplate.queryForObject(
                "SELECT config_value FROM config WHERE config_key = 'sport_maintenance_config'", String.class));

        long gid = gid();
        try {
            feed("/standin/domain", "localhost:18085");
            sportManager.checkNextRemoteIp();
            assertEquals("http://localhost:18085", SportManager.getApiBaseUrl());
            feed("/standin/matches/ft_r", List.of(match(gid, unique("L"), unique("H"), unique("C"), start(3))));
            sportManager.matchFtR();
            assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ft_ft_r WHERE gid = ?", Integer.class, gid));
        } finally {
            // Resets both the domain feed and the static URL, even on failure, so the other tests
            // keep collecting from COLLECTOR.
            feed("/standin/domain", "null");
            SportManager.setApiBaseUrl(COLLECTOR);
        }
    }

    /**
     * Turns a pre-match row into a live one: " Running Ball" is appended to datetime, the home
     * score is set, the away score is 0, and retimeset carries the match clock text.
     */
    private static Map<String, Object> live(long gid, String league, String teamH, String teamC, LocalDateTime start,
                                            int homeGoals, String time, Object... odds) {
        Map<String, Object> m = match(gid, league, teamH, teamC, start, odds);
        m.put("datetime", m.get("datetime") + " Running Ball");
        m.put("score_h", String.valueOf(homeGoals));
        m.put("score_c", "0");
        m.put("retimeset", time);
        return m;
    }

    private int status(Orders o) {
        return ((Number) order(o).get("Status")).intValue();
    }

    /**
     * Ages each order with the database's NOW() rather than the JVM clock, so the age is measured
     * on the database's time.
     */
    private void placedSecondsAgo(int seconds, Orders... orders) {
        for (Orders o : orders) {
            jdbcTemplate.update("UPDATE orders SET CreateDate = NOW() - INTERVAL ? SECOND WHERE OrderID = ?", seconds, o.getOrderID());
        }
    }
}
