/*
 * Runs the housekeeping jobs in the order data ages through them: one order is placed and
 * refunded, counted in the day report, moved from orders to orders_logs, has its report day
 * rebuilt and is then deleted from the logs, and finally old football and basketball results are
 * removed. Each step backdates a date column with SQL so the job's age threshold is passed without
 * waiting.
 */
package com.cz.gameplat.sports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.live.core.service.LiveWorkInfoService;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.manager.BetManager;
import com.cz.gameplat.sports.manager.SettleManager;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.sports.service.SportLeagueService;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/** The daily report and the housekeeping: old orders to the logs and out, old results, leagues. */
class SportsHousekeepingTest extends SportsTestSupport {

    @Resource(name = "sportManager")
    SportManager sportManager;
    @Resource
    BetManager betManager;
    @Resource
    SettleManager settleManager;
    @Resource
    SportLeagueService sportLeagueService;
    @Resource
    LiveWorkInfoService liveWorkInfoService;

    @Test
    void reportsMoveOldOrdersAndDropOldResults() throws Exception {
        long gid = gid();
        String league = unique("L");
        feed("/standin/matches/ft_r", List.of(match(gid, league, unique("H"), unique("C"), start(3), "ior_MH", 1.95)));
        sportManager.matchFtR();
        UserInfo player = member(1000);
        Orders order = betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player);
        // Status 1 gives the stake back, so the balance returns to 1000, and the report then shows
        // bet 100, draw 100 and win 0.
        settleManager.updateOrderStatus(1, order.getOrderID());
        assertEquals(1000, money(player), 0.001);

        sportManager.orderDayReport();
        assertEquals(Map.of("bet", 100.0, "draw", 100.0, "win", 0.0), report(player));

        sportLeagueService.saveSportLeague();
        assertEquals(1, count("SELECT COUNT(*) FROM sport_league WHERE league = ? AND type = 0", league));

        // Eight days back is past the age moveHistorySettleOrder acts on, so the order leaves
        // orders for orders_logs.
        jdbcTemplate.update("UPDATE orders SET report_date = NOW() - INTERVAL 8 DAY WHERE OrderID = ?", order.getOrderID());
        sportManager.moveHistorySettleOrder();
        assertEquals(0, count("SELECT COUNT(*) FROM orders WHERE OrderID = ?", order.getOrderID()));
        assertEquals(1, count("SELECT COUNT(*) FROM orders_logs WHERE OrderID = ?", order.getOrderID()));

        // a moved order updated since the last run: its day of the report is made again
        jdbcTemplate.update("DELETE FROM sport_order_day_report WHERE user_id = ?", player.getUserId());
        // The update_time of five minutes ago falls after the sportOrderDayReport run time set to
        // ten minutes ago (600 000 ms), so saveLastOrderDayReport rebuilds the deleted report day
        // from orders_logs.
        jdbcTemplate.update("UPDATE orders_logs SET update_time = NOW() - INTERVAL 5 MINUTE WHERE OrderID = ?", order.getOrderID());
        liveWorkInfoService.update("sportOrderDayReport", new Date(System.currentTimeMillis() - 600_000));
        sportManager.saveLastOrderDayReport();
        assertEquals(Map.of("bet", 100.0, "draw", 100.0, "win", 0.0), report(player));

        // Three months back is old enough for clearHistoryOrderLogs to delete the row.
        jdbcTemplate.update("UPDATE orders_logs SET SettledDate = NOW() - INTERVAL 3 MONTH WHERE OrderID = ?", order.getOrderID());
        sportManager.clearHistoryOrderLogs();
        assertEquals(0, count("SELECT COUNT(*) FROM orders_logs WHERE OrderID = ?", order.getOrderID()));

        // Fifty-day-old results under the test's league, one football and one basketball, which
        // the two remove jobs must both delete.
        jdbcTemplate.update("INSERT INTO ft_result (league, gid, team_h, team_c, h_full, c_full, h_half, c_half, game_date,"
                + " result_type, update_date, entryType) VALUES (?, ?, 'h', 'c', 1, 0, 0, 0, NOW() - INTERVAL 50 DAY, 0,"
                + " NOW() - INTERVAL 50 DAY, 0)", league, gid);
        jdbcTemplate.update("INSERT INTO bk_result (league, gid, team_h, team_c, game_date, result_type, update_date, entryType)"
                + " VALUES (?, ?, 'h', 'c', NOW() - INTERVAL 50 DAY, 0, NOW() - INTERVAL 50 DAY, 0)", league, gid);
        sportManager.removeFtResult();
        sportManager.removeBkResult();
        assertEquals(0, count("SELECT COUNT(*) FROM ft_result WHERE league = ?", league)
                + count("SELECT COUNT(*) FROM bk_result WHERE league = ?", league));
    }

    /**
     * Sums the player's report rows; with no rows the sums come back null and the conversion
     * throws, so it is called only after a report has been made.
     */
    private Map<String, Double> report(UserInfo player) {
        Map<String, Object> r = jdbcTemplate.queryForMap("SELECT SUM(bet_money) AS bet, SUM(draw_money) AS draw,"
                + " SUM(win_money) AS win FROM sport_order_day_report WHERE user_id = ?", player.getUserId());
        return Map.of("bet", ((Number) r.get("bet")).doubleValue(), "draw", ((Number) r.get("draw")).doubleValue(),
                "win", ((Number) r.get("win")).doubleValue());
    }

    private int count(String sql, Object arg) {
        return jdbcTemplate.queryForObject(sql, Integer.class, arg);
    }
}
