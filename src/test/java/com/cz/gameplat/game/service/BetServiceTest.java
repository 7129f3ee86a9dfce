/*
 * Drives BetService end to end against the database. Official and credit bets are placed and
 * refused, then cancelled one by one and by whole turn. A trace runs over two turns, is drawn
 * through LotteryJob, and the trace order's cancel counting is checked. Each test builds its own
 * game by id (124, 125, 126) with GameTestSupport helpers. Outcomes are read from user_bet,
 * user_bill and trace_order_info through jdbcTemplate, and balances through money.
 */
package com.cz.gameplat.game.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.game.GameTestSupport;
import com.cz.gameplat.game.dao.TraceOrderInfoDao;
import com.cz.gameplat.game.entity.TraceTurnInfo;
import com.cz.gameplat.game.enums.TraceStatus;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.game.job.LotteryJob;
import com.cz.gameplat.lottery.bean.GameOpenInfo;
import com.cz.gameplat.lottery.bean.LotteryBetBean;
import com.cz.gameplat.lottery.bean.TraceBetBean;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.lottery.service.LotteryService;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.UserStates;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class BetServiceTest extends GameTestSupport {

    @Resource
    private BetService betService;
    @Resource
    private LotteryService lotteryService;
    @Resource
    private LotteryJob lotteryJob;
    @Resource
    private TraceOrderInfoDao traceOrderInfoDao;

    /** An official game: the last three digits picked straight, all at odds 1800. */
    private void officialGame(int id, Date... turnEnds) {
        Date now = new Date();
        game(id, "ssc", 0, null);
        for (int i = 0; i < turnEnds.length; i++) {
            // Turns are chained: each starts where the previous one ends, and the first started 60
            // seconds ago, so turn "001" is open now.
            turn(id, "00" + (i + 1), i == 0 ? seconds(now, -60) : turnEnds[i - 1], turnEnds[i]);
        }
        // The category code is the game id followed by 201, so game 124 gives "124201", the code
        // the bets below name.
        cate(id, id + "201", OFFICIAL, official("ZXFS3", "R1_1", "h3_zx_fs"));
        play(id, id + "201", OFFICIAL, "h3", 1800.0);
    }

    /**
     * queryForMap needs exactly one matching row; Spring throws when there is none or more than
     * one.
     */
    private Map<String, Object> userBet(String orderNo) {
        return jdbcTemplate.queryForMap("SELECT * FROM user_bet WHERE order_no = ?", orderNo);
    }

    private int bills(UserInfo u, TranTypes type) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM user_bill WHERE user_id = ? AND tran_type = ?", Integer.class,
                u.getUserId(), type.getValue());
    }

    @Test
    void anOfficialBetIsCountedPricedAndPaidFor() throws Exception {
        officialGame(124, seconds(new Date(), 600));
        GameOpenInfo cur = lotteryService.getCurLottery(124);
        UserInfo user = member(100);

        // "1,2|3|4,5" holds 2×1×2 = 4 straight combinations, matching the declared count of 4; the
        // stored total of 8 comes off the 100 balance, leaving 92.
        LotteryBetBean bet = bet(124, cur.getTurnNum(), "124201", "1,2|3|4,5", 4, 1, OFFICIAL, "1800");
        betService.betG(bet, user, OFFICIAL);

        assertEquals(92.0, money(user));
        Map<String, Object> row = userBet(bet.getContent().get(0).getOrderNo());
        assertEquals(4, ((Number) row.get("total_nums")).intValue());
        assertEquals(8.0, ((Number) row.get("total_money")).doubleValue());
        assertEquals("1800", row.get("odds"));
        assertEquals(OFFICIAL, ((Number) row.get("model")).intValue());
        // The order books a single FC_BET bill.
        assertEquals(1, bills(user, TranTypes.FC_BET));
    }

    @Test
    void aBetBreakingARuleIsRefusedAndCostsNothing() throws Exception {
        String turn = creditGame(125).getTurnNum();
        UserInfo user = member(5);

        // Each call breaks one rule: odds 9.5 where the game pays 9, a turn number that is not
        // open, content "19", an official model on a credit category, and a stake of 6 against a
        // balance of 5.
        assertRefused("BET/BET_ODDS_ERROR", () -> betService.betG(bet(125, turn, "125103", "10", 1, 1, CREDIT, "9.5"), user, CREDIT));
        assertRefused("GAME/GAME_IS_BAN", () -> betService.betG(bet(125, turn + "9", "125103", "10", 1, 1, CREDIT, "9"), user, CREDIT));
        assertRefused("BET/INFO_ERROR", () -> betService.betG(bet(125, turn, "125103", "19", 1, 1, CREDIT, "9"), user, CREDIT));
        assertRefused("GAME/PLAY_CATE_NOT_EXIT", () -> betService.betG(bet(125, turn, "125103", "10", 1, 1, OFFICIAL, "9"), user, OFFICIAL));
        assertRefused("UC/USER_MONEY_LACK", () -> betService.betG(bet(125, turn, "125103", "10", 1, 6, CREDIT, "9"), user, CREDIT));
        // The declared total of 1.0 disagrees with the stake of 2, so the bet is refused.
        LotteryBetBean wrongTotal = bet(125, turn, "125103", "10", 1, 2, CREDIT, "9");
        wrongTotal.getContent().get(0).setTotalMoney(1.0);
        assertRefused("下注金额不正确", () -> betService.betG(wrongTotal, user, CREDIT));
        // Disabling comes last because it changes the user object that any later call would also
        // see.
        user.setState(UserStates.DISABLE.getValue());
        assertRefused("UC/ACCOUNT_STATE_ERROR", () -> betService.betG(bet(125, turn, "125103", "10", 1, 1, CREDIT, "9"), user, CREDIT));
        // No refused call moved the balance of 5.
        assertEquals(5.0, money(user));
    }

    @Test
    void aBetIsCancelledByItsOwnerAndAWholeTurnVoided() throws Exception {
        String turn = creditGame(125).getTurnNum();
        UserInfo a = member(100);
        UserInfo b = member(100);
        // Member a stakes 10 + 10 from 100, leaving 80; b stakes 5 from 100, leaving 95.
        LotteryBetBean first = bet(125, turn, "125103", "10", 1, 10, CREDIT, "9");
        betService.betG(first, a, CREDIT);
        betService.betG(bet(125, turn, "125103", "11", 1, 10, CREDIT, "9"), a, CREDIT);
        betService.betG(bet(125, turn, "125103", "11", 1, 5, CREDIT, "9"), b, CREDIT);
        String orderNo = first.getContent().get(0).getOrderNo();

        // A member who does not own the order gets "not found" rather than a cancellation.
        assertRefused("注单不存在", () -> betService.revocation(new String[]{orderNo}, b));
        betService.revocation(new String[]{orderNo}, a);
        // a gets its 10 back: 80 + 10 = 90.
        assertEquals(90.0, money(a));
        assertEquals(UserBetStatus.REVOCATION.getStatus(), ((Number) userBet(orderNo).get("status")).intValue());
        // The overload without a user also refuses an order that is already cancelled.
        assertRefused("注单状态不能撤单", () -> betService.revocation(orderNo));

        // Voiding the turn refunds only the bets still standing: a's 10 on "11" and b's 5. That
        // brings both to 100, and the cancelled order is not refunded a second time.
        betService.revocationByTurnNum(125, null, turn);
        assertEquals(100.0, money(a));
        assertEquals(100.0, money(b));
        // One BET_CANCEL_BACK bill from the owner's cancellation and one from the turn void.
        assertEquals(2, bills(a, TranTypes.BET_CANCEL_BACK));
    }

    @Test
    void aTraceBetsOnSeveralTurnsAndStopsAfterItsFirstWin() throws Exception {
        Date now = new Date();
        // The first turn ends 3 seconds from now, so it can be drawn while the test waits.
        officialGame(126, seconds(now, 3), seconds(now, 600));
        List<GameOpenInfo> turns = openInfoManager.getAllLottery(126);
        UserInfo user = member(100);
        TraceBetBean trace = new TraceBetBean();
        trace.setGameId(126);
        trace.setBetSrc(0);
        trace.setStopAfterWin(1);
        // The turn is null because the trace takes its turns from the list built below.
        trace.setContent(bet(126, null, "126201", "1,2|3|4,5", 4, 1, OFFICIAL, "1800").getContent());
        trace.setTraceTurnList(new ArrayList<>());
        for (GameOpenInfo t : turns.subList(0, 2)) {
            TraceTurnInfo info = new TraceTurnInfo();
            info.setTurnNum(t.getTurnNum());
            info.setMultiple(1);
            trace.getTraceTurnList().add(info);
        }
        // Two turns at 8 each gives 16, leaving 84 of the 100 balance.
        trace.setTotalMoney(16.0);

        betService.trace(trace, user);
        assertEquals(84.0, money(user));
        // The whole trace is deducted in a single bill, not one per turn.
        assertEquals(1, bills(user, TranTypes.TRACE_NUM_DEDUCT));

        sleepUntil(turns.get(0).getEndTime());
        // The last three digits 1,3,4 fall in the picks 1,2|3|4,5, so one of the four bets wins.
        collectorHas(126, turns.get(0).getTurnNum(), "0,0,1,3,4", turns.get(0).getEndTime());
        lotteryJob.drawTurns();

        // The first turn wins 1800; the second turn's stake comes back.
        assertEquals(1892.0, money(user));
        // The balance is 84 + 1800 + 8 = 1892. Because stopAfterWin is 1, the unplayed second turn
        // is refunded in a single TRACE_NUM_BACK bill.
        assertEquals(1, bills(user, TranTypes.TRACE_NUM_BACK));
        Map<String, Object> order = jdbcTemplate.queryForMap("SELECT * FROM trace_order_info WHERE game_id = 126 AND account = ?", user.getAccount());
        assertEquals(TraceStatus.FINISH.getStatus(), ((Number) order.get("status")).intValue());
    }

    /** A trace of three turns with one drawn: cancelling a second turn leaves it running, cancelling the third ends it. */
    @Test
    void aTraceEndsOnlyWhenItsLastTurnIsCancelled() {
        // The nanoTime suffix keeps rows from repeated runs apart.
        String orderNo = "TC" + System.nanoTime();
        jdbcTemplate.update("INSERT INTO trace_order_info (order_no, game_id, status, trace_count, finish_count, cancel_count, cancel_money)"
                + " VALUES (?, 126, 0, 3, 1, 0, 0)", orderNo);
        String status = "SELECT status FROM trace_order_info WHERE order_no = ?";

        // Each array holds an order number, a turn number and an amount. After this call 1
        // finished + 1 cancelled is 2 of 3 turns, so the order stays open.
        traceOrderInfoDao.updateCancel(List.<String[]>of(new String[]{orderNo, "002", "2.0"}));
        assertEquals(TraceStatus.DEFAULT.getStatus(), jdbcTemplate.queryForObject(status, Integer.class, orderNo));
        // 1 finished + 2 cancelled reaches 3 of 3 turns, so the order finishes.
        traceOrderInfoDao.updateCancel(List.<String[]>of(new String[]{orderNo, "003", "2.0"}));
        assertEquals(TraceStatus.FINISH.getStatus(), jdbcTemplate.queryForObject(status, Integer.class, orderNo));
    }
}
