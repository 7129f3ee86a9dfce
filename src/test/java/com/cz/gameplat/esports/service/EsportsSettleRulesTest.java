/*
 * Checks how the esports competition service judges an order against a stored match result. Each
 * test first writes one result row through the result DAO and keeps its id. It then builds orders
 * of a competition type that point at that id and compares what `isWin` returns. Expected values
 * are joined into one string per assertion, so a Java null and the string "null" look the same
 * there. Only the single-call assertions and `assertNull` tell them apart.
 */
package com.cz.gameplat.esports.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cz.gameplat.esports.dao.EsportsMatchResultDao;
import com.cz.gameplat.esports.entity.EsportsMatchResult;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.live.LiveTestSupport;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * How an order is judged against its result, per competition type: "true" pays, "false" loses,
 * "null" refunds the stake.
 */
class EsportsSettleRulesTest extends LiveTestSupport {

    /**
     * Ids start at the clock's seconds modulo 20,000,000, times 100, plus 50. For example,
     * 1,234,567 gives 123,456,750. The largest possible start is 1,999,999,950, which still fits
     * in an int. Each `result()` call takes the next id.
     */
    private static int next = (int) (System.currentTimeMillis() / 1000 % 20_000_000) * 100 + 50;

    @Resource
    private EsportsCompetitionService competitionService;
    @Resource
    private EsportsMatchResultDao matchResultDao;

    /** AG beat QG 3:1 in 25:30; AG had more kills, towers and gold; assists were level. */
    @Test
    void judgesEachCompetitionType() throws Exception {
        // A valid result with no close date: AG 3 and QG 1 over 25:30, with AG winning.
        int r = result(true, null);
        assertEquals("true false", judge(r, 1, "AG", null) + " " + judge(r, 1, "QG", null));
        assertEquals("true true true false", judge(r, 2, "QG", null) + " " + judge(r, 3, "AG", null) + " "
                + judge(r, 4, "AG", null) + " " + judge(r, 5, "AG", null));
        assertEquals("null", judge(r, 6, "AG", null));
        // AG has 20 kills, so an exact bet of 20 and the range 15 to 25 both win. QG's 12 kills
        // fall below a range starting at 15.
        assertEquals("true true false", judge(r, 7, "AG", "20") + " " + range(r, 7, "AG", "15", "25") + " "
                + range(r, 7, "QG", "15", null));
        assertEquals("true null", judge(r, 8, "QG", "30") + " " + judge(r, 9, "AG", null));
        assertEquals("true false", judge(r, 10, "AG", null) + " " + judge(r, 11, "QG", null));
        // A duration of 25:30 lies inside 20:00 to 30:00 but below a range starting at 26:00.
        assertEquals("true false", range(r, 12, null, "20:00", "30:00") + " " + range(r, 12, null, "26:00", null));
        // The exact score 3:1 wins and 2:1 loses. A bet of 4 wins, which matches 3 + 1 maps
        // played.
        assertEquals("true false true", judge(r, 13, null, "3:1") + " " + judge(r, 13, null, "2:1") + " " + judge(r, 14, null, "4"));
        // Of the bets 1 and 2, only 2 wins, which matches the map gap of 3 - 1.
        assertEquals("false true", judge(r, 15, null, "1") + " " + judge(r, 15, null, "2"));
        // AG giving 1.5 turns 3:1 into 1.5:1, so AG wins and QG loses. Giving 2 makes it 1:1,
        // which refunds.
        assertEquals("true false null", handicap(r, "AG", "1.5") + " " + handicap(r, "QG", "1.5") + " " + handicap(r, "AG", "2"));
        assertEquals("true", judge(r, 17, "AG", null));
        // Four maps is over 3.5 and not under it. A line of exactly 4 refunds.
        assertEquals("true false null", judge(r, 18, "大", "3.5") + " " + judge(r, 18, "小", "3.5") + " " + judge(r, 18, "大", "4"));
    }

    /** An invalid result, or an order placed after the market closed, refunds whatever was bet. */
    @Test
    void refundsInvalidResultsAndLateOrders() throws Exception {
        // The same fixed match data, but saved as not valid.
        assertEquals("null", judge(result(false, null), 1, "AG", null));
        // The order is created now, a minute after the close date, so it counts as late.
        assertEquals("null", judge(result(true, new Date(System.currentTimeMillis() - 60_000L)), 1, "QG", null));
    }

    /**
     * Saves one result through `syncResults` and returns its id. The match id is the same number,
     * so every call yields a distinct match as well as a distinct result.
     */
    private int result(boolean valid, Date closeDate) {
        EsportsMatchResult e = new EsportsMatchResult();
        e.setId(next++);
        e.setMatchId(e.getId());
        e.setTeamH("AG");
        e.setTeamC("QG");
        e.setRound(0);
        e.setMatchDate(new Date());
        e.setAvaiable(1);
        e.setEndStatus(true);
        e.setValid(valid);
        e.setDuration("25:30");
        e.setWinTeam("AG");
        e.setScoreH(3);
        e.setScoreC(1);
        e.setFirstBloodTeam("QG");
        e.setFirstTowerTeam("AG");
        e.setFirstBigDragonTeam("AG");
        e.setFirstSmallDragonTeam("QG");
        e.sethKillers(20);
        e.setcKillers(12);
        e.sethAssists(30);
        e.setcAssists(30);
        e.sethTowers(9);
        e.setcTowers(4);
        e.sethMoney(60000);
        e.setcMoney(50000);
        e.setFirstArriveKillNum("AG");
        e.setTeamMemberKillWin("INVALID");
        e.setCloseDate(closeDate);
        matchResultDao.syncResults(List.of(e));
        return e.getId();
    }

    /**
     * `isWin` yields the text "true", "false" or "null", or Java null when the order cannot be
     * judged.
     */
    private String judge(int resultId, int type, String team, String betData) throws Exception {
        return competitionService.isWin(order(resultId, type, team, betData));
    }

    /**
     * Flags the order as a range bet with `rangeOne` as the lower bound. `to` may be null.
     */
    private String range(int resultId, int type, String team, String from, String to) throws Exception {
        EsportsOrders o = order(resultId, type, team, null);
        o.setRangeStatus(true);
        o.setRangeOne(from);
        o.setRangeTwo(to);
        return competitionService.isWin(o);
    }

    /** AG, at home, gives betData points. */
    private String handicap(int resultId, String team, String betData) throws Exception {
        // Type 16 is the handicap. Strong "H" makes the home side AG the giver of `betData`
        // points.
        EsportsOrders o = order(resultId, 16, team, betData);
        o.setStrong("H");
        return competitionService.isWin(o);
    }

    private static EsportsOrders order(int resultId, int type, String team, String betData) {
        EsportsOrders o = new EsportsOrders();
        o.setResultId(resultId);
        o.setCompetitionType(type);
        o.setCompetitionTeam(team);
        o.setBetData(betData);
        // Orders are not range bets by default, so `betData` alone carries the pick.
        o.setRangeStatus(false);
        o.setTeamH("AG");
        o.setTeamC("QG");
        // The creation time is compared with the result's close date, so the refund test for late
        // orders depends on it.
        o.setCreateDate(new Date());
        return o;
    }

    /** A team-kills order with neither an exact count nor a range cannot be judged, not settled on assists. */
    @Test
    void leavesATeamKillsOrderWithoutBetDataUnjudged() throws Exception {
        // Type 7 with no `betData` and no range gives Java null, not the string "null".
        assertNull(judge(result(true, null), 7, "AG", null));
    }
}
