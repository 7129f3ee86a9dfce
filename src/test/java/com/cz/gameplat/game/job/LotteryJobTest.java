/*
 * Drives the lottery job's draw and history-moving methods and the timeout check for unsettled
 * bets on games built by the base class. It then checks the database rows, balances and the
 * requests recorded by the manager API. Each test uses its own game id, so the cleanup in `game()`
 * only clears that test's game. Draw calls are repeated to show that a turn is drawn and paid only
 * once.
 */
package com.cz.gameplat.game.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.DateUtil;
import com.cz.gameplat.game.GameTestSupport;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.GameTime;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.dao.LotteryDao;
import com.cz.gameplat.game.enums.LotteryStatus;
import com.cz.gameplat.game.mamager.GameWinManager;
import com.cz.gameplat.game.service.BetService;
import com.cz.gameplat.game.service.LotteryCheckService;
import com.cz.gameplat.lottery.bean.GameOpenInfo;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.lottery.service.LotteryService;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.standin.ManagerApiStandIn;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class LotteryJobTest extends GameTestSupport {

    @Resource
    private LotteryJob lotteryJob;
    @Resource
    private BetService betService;
    @Resource
    private LotteryService lotteryService;
    @Resource
    private LotteryDao lotteryDao;
    @Resource
    private GameWinManager gameWinManager;
    @Resource
    private LotteryCheckService lotteryCheckService;
    @Resource
    private ManagerApiStandIn managerApi;

    /**
     * Counts the draw rows of a game, which is how the tests check that repeated job runs add no
     * second draw.
     */
    private int draws(int gameId) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM lottery WHERE game_id = ?", Integer.class, gameId);
    }

    @Test
    void aBetIsDrawnFromTheCollectorSettledPaidAndReSettledOnce() throws Exception {
        Date now = new Date();
        Game game = game(121, "k3", 0, null);
        turn(121, "001", seconds(now, -60), seconds(now, 3));
        cate(121, "121103", CREDIT, credit("SUM", "he_zhi"));
        play(121, "121103", CREDIT, "10", 9.0);
        play(121, "121103", CREDIT, "11", 9.0);
        UserInfo user = member(1000);
        GameOpenInfo cur = lotteryService.getCurLottery(121);

        betService.betG(bet(121, cur.getTurnNum(), "121103", "10", 1, 10, CREDIT, "9"), user, CREDIT);
        betService.betG(bet(121, cur.getTurnNum(), "121103", "11", 1, 5, CREDIT, "9"), user, CREDIT);
        // The stakes are 10 × 1 and 5 × 1, so 1000 - 15 leaves 985.
        assertEquals(985.0, money(user));

        // Waits until the turn has closed, so the job considers it due.
        sleepUntil(cur.getEndTime());
        lotteryJob.drawTurns();
        assertEquals(0, draws(121), "no draw before the collector has one");

        collectorHas(121, cur.getTurnNum(), "1,4,5", cur.getEndTime());
        // Run twice: the count of one draw row that follows shows the second run adds nothing.
        lotteryJob.drawTurns();
        lotteryJob.drawTurns();

        Lottery lottery = lotteryDao.get(121, cur.getTurnNum());
        assertEquals("1,4,5", lottery.getOpenNum());
        assertEquals(LotteryStatus.LOTTERY.getStatus(), lottery.getStatus());
        assertEquals(1, draws(121));
        // 10 on sum 10 at odds 9 wins 90; 5 on sum 11 loses.
        assertEquals(1075.0, money(user));
        Map<String, Object> won = jdbcTemplate.queryForMap("SELECT result, reward, status FROM user_bet WHERE game_id = 121 AND bet_info = '10'");
        assertEquals(1, ((Number) won.get("result")).intValue());
        assertEquals(90.0, ((Number) won.get("reward")).doubleValue());

        // After the write-off, the balance is unchanged and exactly one write-off payout bill
        // exists for the member.
        gameWinManager.rollback(game, lottery);
        assertEquals(1075.0, money(user));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM user_bill WHERE user_id = ? AND tran_type = ?",
                Integer.class, user.getUserId(), TranTypes.WRITE_OFF_PAYOUT.getValue()));
    }

    @Test
    void anInHouseTurnIsDrawnByTheProgramOnce() {
        Date now = new Date();
        // jsType 1 with interval 1 gives four-digit turn numbers.
        Game game = game(122, "k3", 1, 1);
        // `opened` is now cut to the whole minute. `minute` counts minutes since midnight, so
        // 13:45 gives 825 and the turn "yyyyMMdd0825".
        Date opened = new Date(now.getTime() / 60000 * 60000);
        long minute = (opened.getTime() - DateUtil.getDateStart(opened).getTime()) / 60000;
        // The turn ended at `opened`, which is already past, so it is due at once.
        turn(122, String.valueOf(minute), seconds(opened, -60), opened);

        lotteryJob.drawTurns();
        lotteryJob.drawTurns();

        String turnNum = DateUtil.dateToStr(opened, "yyyyMMdd") + String.format("%04d", minute);
        Lottery lottery = lotteryDao.get(game.getId(), turnNum);
        // Three comma-separated digits from 1 to 6.
        assertTrue(lottery.getOpenNum().matches("[1-6],[1-6],[1-6]"), lottery.getOpenNum());
        assertEquals(LotteryStatus.LOTTERY.getStatus(), lottery.getStatus());
        assertEquals(1, draws(122));
    }

    @Test
    void aDatedTurnMovesToTheNextDayOnceDrawn() throws Exception {
        Date end = seconds(new Date(), -1);
        game(123, "k3", 0, null);
        // The year is the turn prefix and the rules are set to `dayAdditive`.
        jdbcTemplate.update("UPDATE game SET rules = 'dayAdditive', turn_format = 'yyyy' WHERE id = 123");
        // Inserted directly because these start and end values are full date-times, a day apart,
        // not times of day as `turn()` writes them.
        jdbcTemplate.update("INSERT INTO game_time (game_id, turn_num, start_time, end_time, code, cross_day) VALUES (123, '021', ?, ?, 't123', 0)",
                DateUtil.dateToYMDHMS(DateUtil.addDate(end, -1)), DateUtil.dateToYMDHMS(end));
        // The collected turn is the year plus "021", matching the inserted row.
        collectorHas(123, DateUtil.dateToStr(end, "yyyy") + "021", "1,2,3", end);

        lotteryJob.drawTurns();

        // After the draw, the row's turn moves from 021 to 022 and its end moves on by one day.
        GameTime next = gameTimeDao.getByGameId(123).get(0);
        assertEquals("022", next.getTurnNum());
        assertEquals(DateUtil.dateToYMDHMS(DateUtil.addDate(end, 1)), next.getEndTime());
    }

    @Test
    void turnsLeftUnsettledAreReportedToTheManagerApi() throws Exception {
        String turn = creditGame(127).getTurnNum();
        UserInfo user = member(100);
        betService.betG(bet(127, turn, "127103", "10", 1, 1, CREDIT, "9"), user, CREDIT);
        betService.betG(bet(127, turn, "127103", "11", 1, 1, CREDIT, "9"), user, CREDIT);
        // Two turns of the game closed without a draw.
        jdbcTemplate.update("UPDATE user_bet SET bet_end_time = NOW() - INTERVAL 10 MINUTE, turn_num = CONCAT(turn_num, bet_info) WHERE game_id = 127");

        lotteryCheckService.slaveCheckTimeoutUnsettleBet();

        // One warning for the game, naming one of its turns.
        String title = "测试127\\[" + turn + "1[01]]超时未结算";
        // Polls the recorded requests up to 50 times at 100 ms, about five seconds, before the
        // final assertion.
        for (int i = 0; i < 50 && managerApi.received("/api/sysWarn/add").stream().noneMatch(w -> w.get("title").matches(title)); i++) {
            Thread.sleep(100);
        }
        assertTrue(managerApi.received("/api/sysWarn/add").stream().anyMatch(w -> w.get("title").matches(title)
                && "1条注单超时未结算".equals(w.get("content"))));
    }

    @Test
    void oldTraceOrdersMoveToHistoryAndExpireThere() throws Exception {
        // The run suffix keeps these order numbers apart from earlier runs.
        String moved = "tm" + RUN;
        String expired = "te" + RUN;
        // One order is 10 days old and one is 40 days old. Each has one turn row of the same age.
        for (String[] order : new String[][]{{moved, "10"}, {expired, "40"}}) {
            jdbcTemplate.update("INSERT INTO trace_order_info (order_no, game_id, add_time) VALUES (?, 127, NOW() - INTERVAL " + order[1] + " DAY)", order[0]);
            jdbcTemplate.update("INSERT INTO trace_turn_info (trace_order_no, turn_num, end_time) VALUES (?, '1', NOW() - INTERVAL " + order[1] + " DAY)", order[0]);
        }

        lotteryJob.moveTraceHistory();

        // Limits the count to this run's two orders. `replace` switches the column for the turn
        // table.
        String in = " WHERE order_no IN ('" + moved + "', '" + expired + "')";
        // Neither order stays current. Only the 10-day order appears in history, so the 40-day
        // order is gone from both tables.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM trace_order_info" + in, Integer.class));
        assertEquals(List.of(moved), jdbcTemplate.queryForList("SELECT order_no FROM trace_order_info_his" + in, String.class));
        assertEquals(List.of(moved), jdbcTemplate.queryForList("SELECT trace_order_no FROM trace_turn_info_his"
                + in.replace("order_no", "trace_order_no"), String.class));
    }
}
