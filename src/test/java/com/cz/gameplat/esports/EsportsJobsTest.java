/*
 * Drives the esports jobs end to end against a local HTTP data center that the feed helper posts
 * JSON to. Before each test, a fresh match type, match, two market types, a result and two markets
 * are fed and then synced in dependency order. Bets then go through competitionService.bet.
 * updateOrderToBeSettled moves orders to settling once their result has finished, and
 * settingResult pays them. The tests check wallet money and video bet volume (videoDml) at each
 * step, admin status changes through updateOrderStatus, the day report with its archiving, and the
 * bet limits. Every id comes from the shared counter next, so data from earlier runs does not
 * collide.
 */
package com.cz.gameplat.esports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.esports.bean.EsportsBetConfigs;
import com.cz.gameplat.esports.bean.EsportsBetLimit;
import com.cz.gameplat.esports.bean.EsportsBetParams;
import com.cz.gameplat.esports.bean.EsportsMatchQueryVO;
import com.cz.gameplat.esports.dao.ESportsOrderDao;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.esports.service.EsportsBetConfigsService;
import com.cz.gameplat.esports.service.EsportsCompetitionService;
import com.cz.gameplat.esports.service.EsportsMatchService;
import com.cz.gameplat.esports.service.EsportsOrderDayReportService;
import com.cz.gameplat.esports.service.EsportsOrdersService;
import com.cz.gameplat.esports.service.SyncEsportsDataService;
import com.cz.gameplat.live.LiveTestSupport;
import com.cz.gameplat.sports.bean.HistoryParams;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.UserService;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A match synced from the esports data center stand-in, bet on, moved to settling,
 * settled with payout when its result arrives, re-settled and cancelled by the admin, then the
 * daily reports; and the bet limits.
 */
class EsportsJobsTest extends LiveTestSupport {

    /**
     * This is the data center's base for feeding data. The sync jobs read from the host set in
     * syncAMatch.
     */
    private static final String CENTER = "http://127.0.0.1:18092/sports/esports/data/";
    /**
     * The counter is seeded from the current seconds modulo 20,000,000, times 100. For example,
     * 1,700,000,123 s gives 123 × 100 = 12,300. Each setup takes five consecutive ids, and the
     * largest seed, 1,999,999,900, still fits in an int.
     */
    private static int next = (int) (System.currentTimeMillis() / 1000 % 20_000_000) * 100;

    @Resource
    private SyncEsportsDataService esportsDataService;
    @Resource
    private EsportsCompetitionService competitionService;
    @Resource
    private EsportsOrdersService ordersService;
    @Resource
    private EsportsOrderDayReportService esportsOrderDayReportService;
    @Resource
    private EsportsMatchService matchService;
    @Resource
    private EsportsBetConfigsService betConfigsService;
    @Resource
    private ESportsOrderDao orderDao;
    @Resource
    private UserService userService;

    private int matchId;
    private int resultId;
    /** The "home wins" (type 1) and "odd total score" (type 15) markets of the match. */
    private int winId;
    private int oddId;

    /**
     * The start points the sync at the data center; the sports collector's host check hands the
     * same static address its own host, so the sync is pointed here again.
     */
    @BeforeEach
    void syncAMatch() throws Exception {
        // The base URL is static and other tests can change it, so it is set again before every
        // sync.
        SyncEsportsDataService.setApiBaseUrl("http://127.0.0.1:18092");
        int typeId = next++;
        matchId = next++;
        resultId = next++;
        winId = next++;
        oddId = next++;
        // The match and result dates use the same hour from start(), so the match is still open
        // for betting.
        String start = DateUtil.dateToYMDHMS(new Date(start()));
        feed("matchType", map("id", typeId, "name", "KPL" + RUN, "groupType", "A", "beginDate", "2026-01-01 00:00:00",
                "endDate", "2030-01-01 00:00:00"));
        feed("match", map("id", matchId, "matchTypeId", typeId, "rulesName", "BO3", "bo", 3, "matchName", "AG vs QG",
                "matchDate", start, "teamH", "AG", "teamC", "QG", "valid", true));
        feed("competitionType", map("id", 1, "type", 1, "name", "胜", "hasPreSet", 0, "avaiable", true, "appScope", 0,
                "rangeStatus", false), map("id", 15, "type", 15, "name", "单双", "hasPreSet", 1, "avaiable", true,
                "appScope", 0, "rangeStatus", false));
        // The result is fed unfinished first, so orders cannot be settled until syncFinishedResult
        // feeds the finished one.
        feed("result", result(false));
        // The "home wins" market pays 1.9 on AG, and the odd-total market pays 0.95 on bet data
        // "1". Both belong to the result fed above.
        feed("competition", map("id", winId, "title", "AG胜", "matchResultId", resultId, "competitionType", 1, "odds", 1.9,
                "competitionTeam", "AG", "enableStatus", true, "coupleId", "w" + winId),
                map("id", oddId, "title", "单", "matchResultId", resultId, "competitionType", 15, "odds", 0.95,
                        "betData", "1", "enableStatus", true, "coupleId", "o" + oddId));
        // Syncs run parent first: match types, then matches, then market types, then results.
        esportsDataService.syncMatchType();
        esportsDataService.syncMatch();
        esportsDataService.syncCompetitionType();
        esportsDataService.syncNotFinishedResults();
        // The result may be stored asynchronously, and the markets reference it, so the test waits
        // for its row before syncing the markets.
        await(() -> count("esports_match_result", resultId) == 1 ? true : null);
        esportsDataService.syncCompetition();
    }

    @Test
    void syncsTheDataCenter() {
        // The fed match and both markets are in the local tables.
        assertEquals(1, count("esports_match", matchId));
        assertEquals(2, count("esports_competition", winId) + count("esports_competition", oddId));
    }

    /**
     * 100 on AG at 1.9 wins 90 more; 50 on an odd total at 0.95 (net odds) loses with 2:0; the
     * refund of a cancelled order and the admin's re-settlement move the wallet back and forth.
     */
    @Test
    void betsAndSettlesWithPayout() throws Exception {
        UserInfo u = member(1000);
        Map<String, Object> placed = competitionService.bet(userService.get(u.getUserId()), bet(winId, 100, 1.9f));
        // The win amount is the stake times (odds - 1): 100 × 0.9 = 90.
        assertEquals("1 100.00 90.00", placed.get("betItems") + " " + placed.get("betAmount") + " " + placed.get("winAmount"));
        competitionService.bet(userService.get(u.getUserId()), bet(oddId, 50, 0.95f));
        // 1000 - 100 - 50 = 850 once both stakes are taken.
        assertEquals(850d, money(u), 0.001);
        EsportsOrders win = order(u, 1);
        EsportsOrders odd = order(u, 15);
        UserInfo v = member(100);
        competitionService.bet(userService.get(v.getUserId()), bet(winId, 60, 1.9f));
        // Status 1 on v's order sets its result to the 60 stake and returns the money, leaving the
        // wallet at 100.
        ordersService.updateOrderStatus(1, order(v, 1).getOrderId());
        assertEquals("1 60.0", order(v, 1).getStatus() + " " + order(v, 1).getResult());
        assertEquals(100d, money(v), 0.001);

        // With the result still unfinished, the order stays at status 0.
        esportsDataService.updateOrderToBeSettled();
        assertEquals(0L, orderDao.get(win.getOrderId()).getStatus());
        syncFinishedResult();
        esportsDataService.updateOrderToBeSettled();
        // Once the finished result has synced, the order moves to status 21, ready to settle.
        assertEquals(21L, orderDao.get(win.getOrderId()).getStatus());
        esportsDataService.settingResult();
        // The winning order pays 100 × 1.9 = 190 and ends at status 18.
        assertEquals("18 190.0", orderDao.get(win.getOrderId()).getStatus() + " " + orderDao.get(win.getOrderId()).getResult());
        // A 2:0 score totals 2, which is even, so the odd-total bet returns 0.
        assertEquals("18 0.0", orderDao.get(odd.getOrderId()).getStatus() + " " + orderDao.get(odd.getOrderId()).getResult());
        // 850 + 190 = 1040.
        assertEquals(1040d, money(u), 0.001);
        // Both stakes, 100 + 50, count as bet volume.
        assertEquals(150d, videoDml(u), 0.001);

        // Status 26 takes back the 190 payout (1040 → 850) and removes that order's 100 from the
        // volume (150 → 50).
        ordersService.updateOrderStatus(26, win.getOrderId());
        assertEquals(850d, money(u), 0.001);
        assertEquals(50d, videoDml(u), 0.001);
        // Running the two jobs again settles the order once more and pays the 190 back.
        esportsDataService.updateOrderToBeSettled();
        esportsDataService.settingResult();
        assertEquals(1040d, money(u), 0.001);

    }

    /** The global single-bet range, a member's own cap, the balance, changed odds and the blacklist without a cap. */
    @Test
    void refusesBetsOutOfLimits() throws Exception {
        UserInfo u = member(500);
        // 20,000 is above the global single-bet maximum.
        assertRefused(() -> competitionService.bet(userService.get(u.getUserId()), bet(winId, 20000, 1.9f)), "单笔最大下注限制");
        // 0.5 is below the global single-bet minimum.
        assertRefused(() -> competitionService.bet(userService.get(u.getUserId()), bet(winId, 0.5, 1.9f)), "单笔最小下注限制");
        // 600 is more than the member's balance of 500.
        assertRefused(() -> competitionService.bet(userService.get(u.getUserId()), bet(winId, 600, 1.9f)), "uc.user_money_lack");
        // The bet asks for 1.8 while the market stands at 1.9, and with better-odds acceptance off
        // it is refused.
        assertRefused(() -> competitionService.bet(userService.get(u.getUserId()), bet(winId, 100, 1.8f)), "系统赔率已更新");
        EsportsBetLimit limit = new EsportsBetLimit();
        limit.setUserId(u.getUserId());
        limit.setUserName(u.getAccount());
        limit.setContent("{\"betMax\":50}");
        limit.setStatus(1);
        // A member-level cap of 50 comes from the betMax field of the JSON content.
        betConfigsService.saveBetLimit(limit);
        // The refusal names the member's cap of 50.
        assertRefused(() -> competitionService.bet(userService.get(u.getUserId()), bet(winId, 60, 1.9f)), "单笔最大下注限制,单笔最大可下注额:50");
        competitionService.bet(userService.get(u.getUserId()), bet(winId, 50, 1.9f));
        // A bet exactly at the cap goes through: 500 - 50 = 450.
        assertEquals(450d, money(u), 0.001);

        // On the blacklist with no blacklist cap set, the account bets as before.
        EsportsBetConfigs configs = betConfigsService.getEsportsBetConfig();
        // The current blacklist is kept so that the finally block can restore it for the other
        // tests.
        String blackList = configs.getBlackList();
        configs.setBlackList(u.getAccount());
        betConfigsService.saveEsportsBetConfigs(configs);
        try {
            competitionService.bet(userService.get(u.getUserId()), bet(winId, 50, 1.9f));
        } finally {
            configs.setBlackList(blackList);
            betConfigsService.saveEsportsBetConfigs(configs);
        }
        // The blacklisted bet was taken like any other: 450 - 50 = 400.
        assertEquals(400d, money(u), 0.001);
    }

    /**
     * The week's settled orders go into the live day report (game dj) and the esports day report;
     * orders settled more than eight days ago move to the archive.
     */
    @Test
    void reportsTheDayAndServesTheQueries() throws Exception {
        EsportsMatchQueryVO open = new EsportsMatchQueryVO();
        // A large page size keeps the new match from falling off the first page of open matches.
        open.setQueryType("m");
        PageBean all = new PageBean();
        all.setRows(10_000);
        assertTrue(matchService.queryWithPage(open, all).getData().stream().anyMatch(m -> m.getId() == matchId), "open matches");
        // The match has exactly the two fed markets.
        assertEquals(2, competitionService.queryCompetition((long) matchId, null).size());

        UserInfo u = member(300);
        competitionService.bet(userService.get(u.getUserId()), bet(winId, 100, 1.9f));
        syncFinishedResult();
        esportsDataService.updateOrderToBeSettled();
        esportsDataService.settingResult();

        // This inserted order was settled ten days ago, which is past the eight-day archiving age.
        jdbcTemplate.update("INSERT INTO esports_orders (money, result, create_date, settle_date, account, user_id, status,"
                + " competition_type, result_id, round) VALUES (10, 0, NOW() - INTERVAL 10 DAY, NOW() - INTERVAL 10 DAY, ?, ?, 18, 1, ?, 0)",
                u.getAccount(), u.getUserId(), resultId);
        // The inserted order is the member's newest, so MAX(order_id) finds it.
        long old = jdbcTemplate.queryForObject("SELECT MAX(order_id) FROM esports_orders WHERE user_id = ?", Long.class, u.getUserId());
        esportsOrderDayReportService.orderDayReport();
        // The old order has left esports_orders and now exists once in esports_orders_logs.
        assertEquals("0 1", jdbcTemplate.queryForObject("SELECT COUNT(*) FROM esports_orders WHERE order_id = ?", Integer.class, old)
                + " " + jdbcTemplate.queryForObject("SELECT COUNT(*) FROM esports_orders_logs WHERE order_id = ?", Integer.class, old));
        Map<String, Object> day = jdbcTemplate.queryForMap("SELECT SUM(bet_amount) bet, SUM(win_amount) win"
                + " FROM live_user_day_report WHERE account = ? AND game_code = 'dj'", u.getAccount());
        // The live day report under game code dj holds only today's order: a stake of 100 and -90.
        // The archived order's stake of 10 is not counted.
        assertEquals("100.0 -90.0", ((Number) day.get("bet")).doubleValue() + " " + ((Number) day.get("win")).doubleValue());
        assertEquals(-90d, jdbcTemplate.queryForObject("SELECT win_money FROM esports_order_day_report WHERE user_id = ?",
                Double.class, u.getUserId()), 0.001);

        HistoryParams his = new HistoryParams();
        his.setStartDate(DateUtil.getNowDate() + " 00:00:00");
        his.setEndDate(DateUtil.getNowDate() + " 23:59:59");
        his.setType(1);
        his.setTypeVal(u.getAccount());
        // Status -1 is passed together with a today-only date range, and the only order returned
        // is the one settled today.
        his.setStatus(-1);
        assertEquals(1, ordersService.slaveQueryHisEsportsOrders(new PageBean(), his).getData().size());
    }

    /**
     * Builds single-order bet params for the current result. With better-odds acceptance set to
     * "N", any odds mismatch is refused.
     */
    private EsportsBetParams bet(int competitionId, double money, float odds) {
        EsportsOrders o = new EsportsOrders();
        o.setCompetitionId(competitionId);
        o.setResultId(resultId);
        o.setMoney(money);
        o.setOdds(odds);
        EsportsBetParams p = new EsportsBetParams();
        p.setOrders(List.of(o));
        p.setAutoAcceptBetterOdds("N");
        return p;
    }

    /**
     * Returns the member's first order of the given market type, reloaded through the DAO. It
     * throws if there is none.
     */
    private EsportsOrders order(UserInfo u, int type) {
        return jdbcTemplate.query("SELECT order_id FROM esports_orders WHERE user_id = ? AND competition_type = ?",
                (rs, i) -> orderDao.get(rs.getLong(1)), u.getUserId(), type).get(0);
    }

    /**
     * The unfinished form has an empty win team and null scores. The finished form has AG winning
     * 2:0.
     */
    private Map<String, Object> result(boolean finished) {
        return map("id", resultId, "matchId", matchId, "teamH", "AG", "teamC", "QG", "round", 0,
                "matchDate", DateUtil.dateToYMDHMS(new Date(start())), "avaiable", 1, "endStatus", finished, "valid", true,
                "winTeam", finished ? "AG" : "", "scoreH", finished ? 2 : null, "scoreC", finished ? 0 : null);
    }

    /** Feeds the finished result (AG wins) and waits until the sync has stored it. */
    private void syncFinishedResult() throws Exception {
        feed("result", result(true));
        esportsDataService.syncFinishedResults();
        // The test waits until the stored win team reads AG, because the settle jobs rely on it.
        await(() -> "AG".equals(jdbcTemplate.queryForObject("SELECT win_team FROM esports_match_result WHERE id = ?",
                String.class, resultId)) ? true : null);
    }

    /** The match starts at the next whole hour but one, the same in every call of a test. */
    private long start() {
        // The time is truncated to the whole hour and two hours are added, so 10:25 gives 12:00.
        return (System.currentTimeMillis() / 3_600_000L + 2) * 3_600_000L;
    }

    private int count(String table, int id) {
        // The table name is concatenated into the SQL, and only the id is bound.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE id = ?", Integer.class, id);
    }

    @SafeVarargs
    private static void feed(String kind, Map<String, Object>... items) throws Exception {
        // The items are posted as a single JSON array to the path for their kind.
        post(CENTER + kind, JSON.toJSONString(List.of(items)));
    }

    /**
     * Arguments alternate key and value. LinkedHashMap keeps the fields in the order given, and an
     * odd number of arguments fails with an index error at kv[i + 1].
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void assertRefused(org.junit.jupiter.api.function.Executable bet, String message) {
        // The refusal must be a BusinessException whose message contains the expected text. On a
        // mismatch, the actual message is shown.
        String got = assertThrows(BusinessException.class, bet).getMessage();
        assertTrue(got.contains(message), got);
    }

    /** Re-settling an order that is already back in re-settlement changes neither wallet nor bet volume. */
    @Test
    void reSettlingTwiceTakesThePayoutBackOnce() throws Exception {
        UserInfo u = member(1000);
        competitionService.bet(userService.get(u.getUserId()), bet(winId, 100, 1.9f));
        EsportsOrders win = order(u, 1);
        syncFinishedResult();
        esportsDataService.updateOrderToBeSettled();
        esportsDataService.settingResult();
        // 1000 - 100 + 190 = 1090, with the stake of 100 counted as volume.
        assertEquals(1090d, money(u), 0.001);
        assertEquals(100d, videoDml(u), 0.001);

        ordersService.updateOrderStatus(26, win.getOrderId());
        // The second call with status 26 finds the order already in re-settlement and moves
        // nothing.
        ordersService.updateOrderStatus(26, win.getOrderId());
        // The payout was taken back once (1090 - 190 = 900), and the volume fell once to 0.
        assertEquals(900d, money(u), 0.001);
        assertEquals(0d, videoDml(u), 0.001);
    }
}
