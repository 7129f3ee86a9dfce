/*
 * Checks how OpenInfoManager derives a game's current turn and last drawn turn at a given instant
 * from its game and game_time rows. Each test builds game 123 with the inherited game helper, adds
 * time rows with times, and then asks getCurLottery or getLastOpenTurn at chosen instants. Exact
 * expected values pin down turn boundaries, turns that close after midnight, in-house draw times,
 * additive numbering and dated turns.
 */
package com.cz.gameplat.lottery.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cz.framework.DateUtil;
import com.cz.gameplat.game.GameTestSupport;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.enums.OpenStatus;
import com.cz.gameplat.lottery.bean.GameOpenInfo;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/** The current turn of a game at a given time, worked out from its game and game_time rows. */
class OpenInfoManagerTest extends GameTestSupport {

    @Resource
    private OpenInfoManager openInfoManager;

    /**
     * Parses a full date-time string with the same pattern as the expected values, so each
     * assertion compares exact instants.
     */
    private static Date at(String time) {
        return DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Adds one game_time row for the game. cross_day is always written as 0, even for a turn whose
     * end falls after midnight, and code is t followed by the game id.
     */
    private void times(int gameId, String turnNum, String start, String end) {
        jdbcTemplate.update("INSERT INTO game_time (game_id, turn_num, start_time, end_time, code, cross_day) VALUES (?, ?, ?, ?, ?, 0)",
                gameId, turnNum, start, end, "t" + gameId);
    }

    @Test
    void theCurrentTurnIsTheFirstNotYetClosedOfTheDailyTurns() {
        Game game = game(123, "k3", 0, null);
        times(123, "1", "09:00:00", "09:09:40");
        times(123, "2", "09:10:00", "09:19:40");
        // The day's last turn closes after midnight and still belongs to its day.
        times(123, "3", "23:50:00", "00:09:40");

        // At 09:05 turn 1 is still open. The number is the day's date followed by 001, and
        // closeTime is the 280 seconds left until its 09:09:40 close.
        GameOpenInfo cur = openInfoManager.getCurLottery(game, at("2026-03-01 09:05:00"));
        assertEquals("20260301001", cur.getTurnNum());
        assertEquals(at("2026-03-01 09:09:40"), cur.getEndTime());
        assertEquals(OpenStatus.WAIT.getStatus(), cur.getStatus());
        assertEquals(280L, cur.getCloseTime());
        // A turn whose end equals the queried instant is already over, so at exactly 09:09:40 turn
        // 2 is current.
        assertEquals("20260301002", openInfoManager.getCurLottery(game, at("2026-03-01 09:09:40")).getTurnNum());
        assertEquals("20260301003", openInfoManager.getCurLottery(game, at("2026-03-01 23:59:00")).getTurnNum());
        // Five minutes past midnight, the turn that started at 23:50 is still open, so its number
        // keeps the previous day's date.
        assertEquals("20260301003", openInfoManager.getCurLottery(game, at("2026-03-02 00:05:00")).getTurnNum());
        assertEquals("20260302001", openInfoManager.getCurLottery(game, at("2026-03-02 00:09:40")).getTurnNum());
        // The turn last due for its draw.
        assertEquals("20260301002", openInfoManager.getLastOpenTurn(game, at("2026-03-01 23:00:00")).getTurnNum());
    }

    @Test
    void anInHouseTurnIsDrawnAnIntervalAfterItStarts() {
        Game game = game(123, "k3", 1, 5);
        times(123, "1", "00:00:00", "00:04:50");

        // This turn closes at 00:04:50 but is expected to open at 00:05, five minutes after its
        // 00:00 start. Its index has four digits instead of three.
        assertEquals(at("2026-03-01 00:05:00"), openInfoManager.getCurLottery(game, at("2026-03-01 00:01:00")).getOpenTime());
        // One second before that draw, the last drawn turn is still the previous day's 0001. At
        // 00:05 it becomes today's.
        assertEquals("20260228" + "0001", openInfoManager.getLastOpenTurn(game, at("2026-03-01 00:04:59")).getTurnNum());
        assertEquals("20260301" + "0001", openInfoManager.getLastOpenTurn(game, at("2026-03-01 00:05:00")).getTurnNum());
    }

    @Test
    void anAdditiveGameNumbersOnFromItsCurrentTurnNumber() {
        Game game = game(123, "k3", 0, null);
        jdbcTemplate.update("UPDATE game SET rules = 'additive', turn_format = NULL, cur_turn_num = '1000', amount = 2, turn_length = 4 WHERE id = 123");
        // The game is reloaded so that the object passed to the manager carries the columns just
        // updated.
        game = gameDao.get(123);
        times(123, "1", "09:00:00", "09:10:00");
        times(123, "2", "09:10:00", "09:20:00");

        // At 09:15, inside the second daily turn, the number comes out as 1002, counted on from
        // cur_turn_num 1000.
        assertEquals("1002", openInfoManager.getCurLottery(game, at("2026-03-01 09:15:00")).getTurnNum());
        // Once the day's last turn is drawn before cur_turn_num moves on, the numbers go on from it.
        jdbcTemplate.update("INSERT INTO lottery (game_id, turn_num, turn, open_num, status) VALUES (123, '1002', '2', '1,2,3', 1)");
        assertEquals("1003", openInfoManager.getCurLottery(game, at("2026-03-01 21:00:00")).getTurnNum());
        assertEquals("1002", openInfoManager.getLastOpenTurn(game, at("2026-03-01 21:00:00")).getTurnNum());
    }

    @Test
    void aDatedTurnClosesTheGameOnceItEnds() {
        Game game = game(123, "lhc", 0, null);
        jdbcTemplate.update("UPDATE game SET turn_format = 'yyyy' WHERE id = 123");
        game = gameDao.get(123);
        times(123, "021", "2026-02-26 21:35:00", "2026-02-28 21:30:00");

        GameOpenInfo cur = openInfoManager.getCurLottery(game, at("2026-02-27 10:00:00"));
        // With turn_format yyyy, the number is the year followed by the row's turn_num 021, and
        // the open time is the row's end time.
        assertEquals("2026021", cur.getTurnNum());
        assertEquals(at("2026-02-28 21:30:00"), cur.getOpenTime());
        // No earlier turn exists, so there is no last open turn before this one ends.
        assertNull(openInfoManager.getLastOpenTurn(game, at("2026-02-27 10:00:00")));
        assertEquals(OpenStatus.CLOSE.getStatus(), openInfoManager.getCurLottery(game, at("2026-02-28 21:30:00")).getStatus());
    }
}
