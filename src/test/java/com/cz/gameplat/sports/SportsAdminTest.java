/*
 * Drives the sports back office end to end on the application context from SportsTestSupport. Each
 * test collects a match with SportManager, bets through BetManager, then enters or corrects
 * results, runs settlement and reads the outcome back through the player and admin query services.
 * Balances, order rows and warnings are read directly with jdbcTemplate or from the calls the
 * manager API received, not through the code under test. Settlement may finish after settle()
 * returns, so each test polls with await until the order's Status column reaches the value it
 * expects before checking money.
 */
package com.cz.gameplat.sports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.bean.PageBean;
import com.cz.gameplat.sports.bean.HistoryParams;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.manager.BetManager;
import com.cz.gameplat.sports.manager.SettleManager;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.sports.manager.SportWebManager;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.settles.FtResultSettle;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.standin.ManagerApiStandIn;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The back office and the player's reads: results entered by hand and re-settlement, the settlement
 * watchdog's warnings, the bet controls kept in the database, order and result queries.
 */
class SportsAdminTest extends SportsTestSupport {

    @Resource(name = "sportManager")
    SportManager sportManager;
    @Resource
    BetManager betManager;
    @Resource
    SportsService sportsService;
    @Resource
    SettleManager settleManager;
    @Resource
    FtResultSettle ftResultSettle;
    @Resource
    SportWebManager sportWebManager;
    @Resource
    ManagerApiStandIn managerApi;

    /**
     * Worked numbers: from a 1000 balance, 100 on the home win at 1.95 leaves 900, and the 2-1
     * result pays 195, giving 1095 and a history profit of 95. Reopening with status 26 removes
     * the 195 again, and the corrected 1-2 result loses, so the balance stays at 900.
     */
    @Test
    void resultsEnteredByHandAreSettledAndCanBeSettledAgain() throws Exception {
        long gid = gid();
        String league = unique("L"), teamH = unique("H"), teamC = unique("C");
        LocalDateTime start = start(3);
        collect(gid, league, teamH, teamC, start);
        UserInfo player = member(1000);
        Orders order = betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player);
        // The player's first page of ten must hold exactly the order just placed, compared by id.
        assertEquals(List.of(order.getOrderID()), sportWebManager.slaveQueryOrders(player, 1, 10, null).getOrdersBases()
                .stream().map(o -> o.getOrderID()).collect(Collectors.toList()));

        // Entering the result does not pay the order by itself; payment shows only after settle()
        // runs and the await sees Status 18.
        sportsService.entryResultForFoot(result(0, gid, league, teamH, teamC, start, 2, 1));
        sportManager.settle();
        await(() -> status(order) == 18);
        assertEquals(1095, money(player), 0.01);

        // what the player and the back office read
        assertEquals(95, sportWebManager.slaveLoadAccountHistory(player, -1).get(0).getPc(), 0.01);
        // slaveLoadResult returns an untyped list for the kick-off date, so each element is cast
        // to FtResult to find this match by gid.
        assertTrue(((List<?>) sportWebManager.slaveLoadResult(true, start.toLocalDate().toString())).stream()
                .anyMatch(r -> ((FtResult) r).getGid() == gid));
        // Searches by account (type 1 with the account in typeVal); with status -1 the settled
        // order must be counted.
        HistoryParams params = new HistoryParams();
        params.setType(1);
        params.setTypeVal(player.getAccount());
        params.setStatus(-1);
        assertEquals(1, sportsService.slaveLoadOrdersHistory(new PageBean(), params).getTotalCount());

        // the score was wrong: the payout is taken back and the order settled on the right one
        settleManager.updateOrderStatus(26, order.getOrderID());
        // After status 26 the 195 payout is deducted, 1095 − 195 = 900, and the stake stays taken.
        assertEquals(900, money(player), 0.01);
        // Reads the row entryResultForFoot stored for this gid, so the correction passes that
        // stored id where the first entry passed 0.
        int resultId = jdbcTemplate.queryForObject("SELECT id FROM ft_result WHERE gid = ?", Integer.class, gid);
        ftResultSettle.settle(result(resultId, gid, league, teamH, teamC, start, 1, 2));
        sportManager.settle();
        await(() -> status(order) == 18);
        // ResultStatus is read from the order row to check the outcome of the second settlement on
        // the 1-2 score.
        assertEquals(3, ((Number) order(order).get("ResultStatus")).intValue());
        // The bet on the home side loses on 1-2, so nothing is paid and the balance remains 900.
        assertEquals(900, money(player), 0.01);
    }

    /**
     * Two bets on opposite sides of one match and a result whose updateDate is ten minutes old;
     * checkSettle must produce one warning per order, neither shared nor repeated.
     */
    @Test
    void unsettledOrdersRaiseOneWarningEachAtTheManagerApi() throws Exception {
        long gid = gid();
        String league = unique("L"), teamH = unique("H"), teamC = unique("C");
        LocalDateTime start = start(3);
        collect(gid, league, teamH, teamC, start);
        UserInfo player = member(1000);
        Orders first = betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player);
        Orders second = betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MC", 3.4f, "")), player);
        // The ten-minute-old updateDate is the condition under which this test expects checkSettle
        // to warn about the orders.
        Map<String, Object> late = ftResult(gid, league, teamH, teamC, start, 2, 1, 1, 0);
        late.put("updateDate", LocalDateTime.now().minusMinutes(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        // The result feed is keyed by today's game date, and fetchResult reads it into the result
        // table before the check runs.
        feed("/standin/ftResults?gameDate=" + today(), List.of(late));
        sportManager.fetchResult();
        try {
            sportManager.checkSettle();
            // Warnings reach the manager API on their own schedule, so the test waits until both
            // are there before reading them.
            await(() -> warnings(first, second).size() == 2);
            List<String> warnings = warnings(first, second);
            assertEquals(2, warnings.size());
            // The != acts as an exclusive or: a warning naming both orders fails, so each warning
            // must name exactly one.
            assertTrue(warnings.stream().allMatch(w -> w.contains("订单ID:" + first.getOrderID())
                    != w.contains("订单ID:" + second.getOrderID())), warnings.toString());
        } finally {
            // Runs whether or not the assertions pass, rewriting this player's orders to Status 1
            // so the two do not stay in the state that made checkSettle warn.
            jdbcTemplate.update("UPDATE orders SET Status = 1 WHERE UserID = ?", player.getUserId());
        }
    }

    /**
     * Bet controls sit in SportCache under '<second argument>_<gid>', here '10_' + gid;
     * saveBetCtrlFromCache writes them to sport_bet_ctrl and, as the second half shows, refills an
     * emptied cache from that table.
     */
    @Test
    void betControlsAreKeptInTheDatabaseAndReloaded() throws Exception {
        long open = gid(), closed = gid();
        try {
            sportsService.updateSportBetLimitMoney(open, (short) 10, 500f);
            // closed gets a limit of 0 and is then switched off by updateSportStatus, so
            // slaveIsItemCanBet answers the string "false" for it and "true" for open.
            sportsService.updateSportBetLimitMoney(closed, (short) 10, 0f);
            sportsService.updateSportStatus(closed, (short) 10);
            sportManager.saveBetCtrlFromCache();
            assertEquals("true", sportsService.slaveIsItemCanBet("ft_ft_r", open));
            assertEquals("false", sportsService.slaveIsItemCanBet("ft_ft_r", closed));

            // Deletes every bet control in the cache, not only this test's, so the values read
            // next can only come back from the database.
            SportCache.getAllBetCtrlKeys().forEach(k -> SportCache.deleteBetCtrl((String) k));
            sportManager.saveBetCtrlFromCache();
            // The reloaded entry for open carries status 1 and the 500 limit as a float, as
            // updateSportBetLimitMoney stored it.
            assertEquals(Map.of("status", 1, "money", 500f), SportCache.getBetCtrl("10_" + open));
            assertEquals(0, SportCache.getBetCtrl("10_" + closed).get("status"));
        } finally {
            // Clears both the cache entries and the table rows so neither source keeps controls
            // for these gids.
            SportCache.deleteBetCtrl("10_" + open);
            SportCache.deleteBetCtrl("10_" + closed);
            jdbcTemplate.update("DELETE FROM sport_bet_ctrl WHERE sportGid IN (?, ?)", open, closed);
        }
    }

    /**
     * Two matches share one kick-off time, so a count matched on time alone would find both bets;
     * the test expects one.
     */
    @Test
    void historyAndUnsettledCountsCoverTheOrdersTheyList() throws Exception {
        long gid = gid(), other = gid();
        String league = unique("L"), teamH = unique("H"), teamC = unique("C");
        LocalDateTime start = start(3);
        // Both matches come from one feed run, so each exists before either bet is placed.
        feed("/standin/matches/ft_r", List.of(match(gid, league, teamH, teamC, start, "ior_MH", 1.95),
                match(other, unique("L"), unique("H"), unique("C"), start, "ior_MH", 1.95)));
        sportManager.matchFtR();
        UserInfo player = member(1000);
        Orders order = betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player);
        betManager.bet(bet(100, item("ft_ft_r", other, "ior_MH", 1.95f, "")), player);

        // only this match's orders wait for its result, not those of another match at the same hour
        assertEquals(1, sportsService.slaveQueryUnSettleByResult(result(0, gid, league, teamH, teamC, start, 2, 1), false));

        // the match is cancelled, and the history page lists the order without a search type
        sportsService.entryResultForFoot(result(0, gid, league, teamH, teamC, start, -1, -1));
        // settle() moves the order on the -1/-1 result to Status 18 before the history is read.
        sportManager.settle();
        await(() -> status(order) == 18);
        // No type or account: the search is scoped by the player's superPath through setUserPaths,
        // with status -1.
        HistoryParams all = new HistoryParams();
        all.setUserPaths(player.getSuperPath());
        all.setStatus(-1);
        assertEquals(1, sportsService.slaveLoadOrdersHistory(new PageBean(), all).getTotalCount());

        // reopened for settling, it leaves the cancelled-match list, and its count too
        settleManager.updateOrderStatus(26, order.getOrderID());
        // Status 9 with a date range wide enough for any order; after the reopening both the page
        // (rows 0 to 20) and the separate count query must return 0, so the two queries agree.
        HistoryParams cancelled = new HistoryParams();
        cancelled.setType(1);
        cancelled.setTypeVal(player.getAccount());
        cancelled.setStatus(9);
        cancelled.setStartDate("2000-01-01 00:00:00");
        cancelled.setEndDate("2100-01-01 00:00:00");
        assertEquals(0, sportsService.slaveQueryOrdersHistory(cancelled, Map.of("start", 0, "end", 20)).size());
        assertEquals(0, sportsService.slaveQueryOrdersHistoryCount(cancelled));
    }

    /**
     * Feeds one ft_r match with home and away win odds 1.95 and 3.4 and runs the collector, so
     * ft_ft_r holds the match before any bet.
     */
    private void collect(long gid, String league, String teamH, String teamC, LocalDateTime start) throws Exception {
        feed("/standin/matches/ft_r", List.of(match(gid, league, teamH, teamC, start, "ior_MH", 1.95, "ior_MC", 3.4)));
        sportManager.matchFtR();
    }

    /**
     * Builds a hand-entered football result with the full-time score in both the final and temp
     * fields and a 0-0 half time; callers pass 0 as id for a new entry and the stored id for a
     * correction, and gid is narrowed to int for FtResult.
     */
    private static FtResult result(int id, long gid, String league, String teamH, String teamC, LocalDateTime start,
                                   int h, int c) {
        FtResult r = new FtResult();
        r.setId(id);
        r.setGid((int) gid);
        r.setLeague(league);
        r.setTeam_h(teamH);
        r.setTeam_c(teamC);
        r.setGame_date(start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.setH_full(h);
        r.setC_full(c);
        r.setH_half(0);
        r.setC_half(0);
        r.setTempHfull(h);
        r.setTempCfull(c);
        r.setTempHhalf(0);
        r.setTempChalf(0);
        r.setEntryType(1);
        return r;
    }

    /**
     * Reads Status from the order row through order(); the column may come back as any Number
     * type, hence the conversion.
     */
    private int status(Orders o) {
        return ((Number) order(o).get("Status")).intValue();
    }

    /**
     * Keeps the contents posted to /api/sysWarn/add that contain "订单ID:" followed by one of the
     * given order ids; null contents and warnings about other orders are skipped.
     */
    private List<String> warnings(Orders... orders) {
        return managerApi.received("/api/sysWarn/add").stream().map(w -> w.get("content"))
                .filter(w -> w != null && Arrays.stream(orders).anyMatch(o -> w.contains("订单ID:" + o.getOrderID())))
                .collect(Collectors.toList());
    }
}
