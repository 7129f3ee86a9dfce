/*
 * Checks WinManager.isWin on bare Orders, with no database. Each case sets the market (rType, bet
 * type, strong side, ratio), the final scores and a second pair of scores. It then compares the
 * returned "true", "false" or "null" and the half flag that isWin leaves on the
 * SettlesOptArgsBean.
 */
package com.cz.gameplat.sports.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.sports.bean.SettlesOptArgsBean;
import com.cz.gameplat.sports.entity.Orders;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The outcome of each bet type on given scores: win, half win, lose, half lose and push ("null").
 * The rules are the same for football and basketball; sections and halves reach them as the
 * scores that pre-settlement copies onto the order.
 */
class WinManagerTest {

    /**
     * Empty ratio cells reach the method as null. A split ratio such as 0.5/1 stakes half on each
     * line: home −0.5/1 at 2-1 wins the −0.5 half and pushes the −1 half, so it gives true with
     * half set. Home −0/0.5 at 1-1 pushes on 0 and loses on −0.5, so it gives false with half set.
     * Basketball −5.5 at 101-95 wins by 6.
     */
    @ParameterizedTest(name = "{0}: rtype {1} bet {2} strong {3} ratio {4} at {5}-{6} (bet at {7}-{8}) -> {9} half {10}")
    @CsvSource({
            // money line: home, away, draw
            "home wins,          7, 0,  true, ,      2, 1, 0, 0, true,  false",
            "home loses,         7, 0,  true, ,      1, 1, 0, 0, false, false",
            "away wins,          15, 1, true, ,      80, 95, 0, 0, true, false",
            "draw,               7, 8,  true, ,      1, 1, 0, 0, true,  false",
            "half-time home,     7, 12, true, ,      1, 0, 0, 0, true,  false",
            // handicap, home giving (strong) or receiving
            "home -0.5 wins,     7, 15, true, 0.5,   2, 1, 0, 0, true,  false",
            "home -0.5 loses,    7, 15, true, 0.5,   1, 1, 0, 0, false, false",
            "home -1 push,       7, 15, true, 1,     2, 1, 0, 0, null,  false",
            "home -0/0.5 half lose, 7, 15, true, 0/0.5, 1, 1, 0, 0, false, true",
            "home -0.5/1 half win,  7, 15, true, 0.5/1, 2, 1, 0, 0, true, true",
            "away +0.5/1 half lose, 7, 16, true, 0.5/1, 2, 1, 0, 0, false, true",
            "home +0.5 wins,     7, 15, false, 0.5,  1, 1, 0, 0, true,  false",
            "basketball home -5.5, 15, 15, true, 5.5, 101, 95, 0, 0, true, false",
            "basketball away +5.5, 15, 16, true, 5.5, 100, 95, 0, 0, true, false",
            // over / under, single and split lines
            "over 2.5 wins,      7, 4,  true, 2.5,   2, 1, 0, 0, true,  false",
            "under 2.5 loses,    7, 5,  true, 2.5,   2, 1, 0, 0, false, false",
            "over 3 push,        7, 4,  true, 3,     2, 1, 0, 0, null,  false",
            "over 2.5/3 half win,  7, 4, true, 2.5/3, 2, 1, 0, 0, true, true",
            "under 2.5/3 half lose, 7, 5, true, 2.5/3, 2, 1, 0, 0, false, true",
            "half-time under,    7, 55, true, 1.5,   1, 0, 0, 0, true,  false",
            "basketball over 180.5, 15, 4, true, 180.5, 90, 95, 0, 0, true, false",
            // odd / even
            "odd,                7, 6,  true, ,      2, 1, 0, 0, true,  false",
            "even,               15, 7, true, ,      90, 95, 0, 0, false, false",
            // correct score, total goals, half / full time
            "score 2:1,          8, 19, true, ,      2, 1, 0, 0, true,  false",
            "score 1:0 misses,   8, 17, true, ,      2, 1, 0, 0, false, false",
            "score other,        8, 56, true, ,      5, 1, 0, 0, true,  false",
            "half score 1:0,     9, 57, true, ,      1, 0, 0, 0, true,  false",
            "total 2-3,          10, 43, true, ,     2, 1, 0, 0, true,  false",
            "total 7+,           10, 45, true, ,     4, 2, 0, 0, false, false",
            "half draw full home, 11, 49, true, ,    2, 1, 1, 1, true,  false",
            "half home full home, 11, 46, true, ,    2, 1, 1, 1, false, false",
            // live football handicap counts only the goals after the bet
            "live home -0.5,     0, 15, true, 0.5,   2, 1, 1, 0, false, false",
            "live away +0.5,     0, 16, true, 0.5,   2, 1, 1, 0, true,  false",
    })
    void outcome(String name, long rType, int betType, boolean strong, String ratio, long h, long c, long scoreH,
                 long scoreC, String win, boolean half) {
        Orders o = new Orders();
        o.setRType(rType);
        // sportsType depends only on rType: 0 gives 18, 15 gives 1, and every other rType here (7
        // to 11) gives 10.
        o.setSportsType(rType == 0 ? 18 : rType == 15 ? 1 : 10);
        o.setBetType(betType);
        o.setStrong(strong);
        o.setRatio(ratio);
        o.setRscore_h(h);
        o.setRscore_c(c);
        // The second score is the half-time score for half/full-time rows (1-1 under a 2-1 final
        // makes draw/home) and the score at bet time for live rows. For the live rows, 2-1 after
        // 1-0 counts as 1-1, so home −0.5 loses and away +0.5 wins.
        o.setScore_h(scoreH);
        o.setScore_c(scoreC);
        // A new bean for each case keeps a half flag from one row from reaching the next.
        SettlesOptArgsBean args = new SettlesOptArgsBean();
        // The row name is the failure message, so a failing case names itself.
        assertEquals(win, WinManager.isWin(o, args), name);
        assertEquals(half, args.isHalf(), name);
    }

    @ParameterizedTest(name = "result type {0} or score {1} -> push")
    @CsvSource({"1, 2", "0, -1"})
    void noResultIsAPush(long resultType, long h) {
        Orders o = new Orders();
        o.setRType(7L);
        o.setBetType(0);
        o.setResultType(resultType);
        o.setRscore_h(h);
        o.setRscore_c(0L);
        assertEquals("null", WinManager.isWin(o, new SettlesOptArgsBean()));
    }
}
