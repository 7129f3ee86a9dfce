package com.cz.gameplat.sports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.gameplat.sports.manager.BetManager;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.user.entity.UserInfo;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The whole run from the start's jobs: collect matches from the collector, bet on them, post their
 * results, pre-settle, settle and pay; each outcome of each bet type paid as its rule says.
 */
class SportsSettleTest extends SportsTestSupport {

    @Resource(name = "sportManager")
    SportManager sportManager;
    @Resource
    BetManager betManager;

    @Test
    void footballBetsAreSettledAndPaidOnTheCollectedResult() throws Exception {
        long gid = gid();
        // Per-run names and gids keep these rows apart from those of earlier runs and of the other
        // tests.
        String league = unique("L"), teamH = unique("H"), teamC = unique("C");
        LocalDateTime start = start(3);
        // match() sends every odds field as text; the handicap line "1" and the split over/under
        // line "O2.5/3" are the lines the payouts below are traced on.
        feed("/standin/matches/ft_r", List.of(match(gid, league, teamH, teamC, start,
                "ior_MH", 1.95, "ior_MC", 3.4, "ior_MN", 3.1, "ratio", "1", "ior_RH", 0.9, "ior_RC", 0.95,
                "ratio_o", "O2.5/3", "ratio_u", "U2.5/3", "ior_OUH", 0.9, "ior_OUC", 0.95,
                "hratio", "0.5", "hstrong", "H", "ior_HRH", 0.85, "ior_HRC", 1.0)));
        sportManager.matchFtR();
        // Confirms the collected row is stored under this gid before any bet is placed on it.
        assertEquals(league, jdbcTemplate.queryForObject("SELECT league FROM ft_ft_r WHERE gid = ?", String.class, gid));

        UserInfo player = member(1000);
        // Each pair is a collector odds key and the same odds as fed, placed as six separate 100
        // singles, so 1000 − 6 × 100 leaves 400.
        for (Object[] b : new Object[][] {{"ior_MH", 1.95f}, {"ior_MC", 3.4f}, {"ior_RH", 0.9f}, {"ior_OUH", 0.9f},
                {"ior_OUC", 0.95f}, {"ior_HRH", 0.85f}}) {
            betManager.bet(bet(100, item("ft_ft_r", gid, (String) b[0], (Float) b[1], "")), player);
        }
        assertEquals(400, money(player), 0.001);

        // 2-1, 1-0 at half time
        feed("/standin/ftResults?gameDate=" + today(), List.of(ftResult(gid, league, teamH, teamC, start, 2, 1, 1, 0)));
        sportManager.fetchResult();
        sportManager.preSettle();
        sportManager.settle();
        // await polls every 200 ms for at most 20 s and returns quietly on timeout, so a slow
        // settlement shows up as a failed assertEquals below.
        await(() -> paid(player).size() == 6);

        // home wins, away loses, home -1 is a push, over 2.5/3 half wins, under half loses, half-time home -0.5 wins
        assertEquals(Map.of(0, "1:195.00", 1, "3:0.00", 15, "0:100.00", 4, "2:145.00", 5, "4:50.00", 9, "1:185.00"),
                paid(player));
        // Money-line odds include the stake (100 × 1.95 = 195), while handicap and over/under odds
        // pay net. The half win is 100 + 100 × 0.9 / 2 = 145, the half loss returns 50 and the
        // half-time win 100 + 85 = 185; with the push's 100 and the loss's 0 that makes 675, and
        // 400 + 675 = 1075.
        assertEquals(1075, money(player), 0.01);
    }

    @Test
    void basketballSectionsAreSettledOnTheirOwnScores() throws Exception {
        long gid = gid(), halfGid = gid();
        String league = unique("L"), teamH = unique("H"), teamC = unique("C");
        LocalDateTime start = start(3);
        // The first-half market is a separate gid whose team names carry the "-上半场" suffix; only
        // the main gid gets a result below, yet its bet is expected to pay on the half-time 50-45.
        feed("/standin/matches/bk_r", List.of(
                match(gid, league, teamH, teamC, start, "ratio", "5.5", "ior_RH", 0.9, "ior_RC", 0.9,
                        "ratio_o", "O190.5", "ratio_u", "U190.5", "ior_OUH", 0.9, "ior_OUC", 0.9),
                match(halfGid, league, teamH + "-上半场", teamC + "-上半场", start, "ior_MH", 1.9, "ior_MC", 1.9)));
        sportManager.matchBkR();

        UserInfo player = member(1000);
        betManager.bet(bet(100, item("bk_ft_all", gid, "ior_RH", 0.9f, "")), player);
        betManager.bet(bet(100, item("bk_ft_all", gid, "ior_OUH", 0.9f, "")), player);
        betManager.bet(bet(100, item("bk_ft_all", halfGid, "ior_MH", 1.9f, "")), player);

        // 100-95, 50-45 at half time
        feed("/standin/bkResults?gameDate=" + today(), List.of(bkResult(gid, league, teamH, teamC, start, 100, 95, 50, 45)));
        sportManager.fetchResult();
        sportManager.preSettle();
        sportManager.settle();
        // Three settled rows, one per bet type, mean all three bets are done.
        await(() -> paid(player).size() == 3);

        // home -5.5 loses by half a point, over 190.5 wins, the first-half line pays on 50-45
        assertEquals(Map.of(15, "3:0.00", 4, "1:190.00", 0, "1:190.00"), paid(player));
        // 1000 − 300 = 700 after the stakes. Home −5.5 on a 5-point win loses (0), 195 points beat
        // 190.5 (100 + 90), and home wins the half at 1.9 (190), so 700 + 380 = 1080.
        assertEquals(1080, money(player), 0.01);
    }

    @Test
    void parlaysPayTheProductOfTheirLegs() throws Exception {
        // Every parlay below shares leg a (home at 1.9) and differs only in its leg on match b.
        long a = gid(), b = gid();
        String league = unique("L");
        LocalDateTime start = start(3);
        feed("/standin/matches/ft_p3", List.of(
                match(a, league, "Ha" + RUN, "Ca" + RUN, start, "ior_MH", 1.9, "ior_MC", 3.0, "ior_MN", 3.0),
                match(b, league, "Hb" + RUN, "Cb" + RUN, start, "ior_MH", 2.0, "ior_MC", 3.0, "ior_MN", 3.2,
                        "ratio_o", "O2", "ratio_u", "U2", "ior_POUH", 1.9, "ior_POUC", 1.9)));
        sportManager.matchFtP3();

        UserInfo player = member(1000);
        for (String legB : new String[] {"ior_MN", "ior_MH", "ior_OUH"}) {
            // The odds repeat what was fed for match b: 3.2 for the draw, 2.0 for home, 1.9 for
            // over.
            float odds = legB.equals("ior_MN") ? 3.2f : legB.equals("ior_MH") ? 2.0f : 1.9f;
            // Two items in one bet make one 100 parlay; three of them leave 700.
            betManager.bet(bet(100, item("ft_ft_p3", a, "ior_MH", 1.9f, ""), item("ft_ft_p3", b, legB, odds, "")), player);
        }

        // Match a ends 2-0, so the home leg wins; match b ends 1-1, a draw with exactly 2 goals.
        feed("/standin/ftResults?gameDate=" + today(), List.of(
                ftResult(a, league, "Ha" + RUN, "Ca" + RUN, start, 2, 0, 1, 0),
                ftResult(b, league, "Hb" + RUN, "Cb" + RUN, start, 1, 1, 0, 0)));
        sportManager.fetchResult();
        // the legs first, then the parlay itself once all its legs wait for settlement
        sportManager.preSettle();
        sportManager.preSettle();
        sportManager.settle();
        // Status 18 is the settled state that paid() also filters on; all three parlays must reach
        // it.
        await(() -> jdbcTemplate.queryForObject("SELECT COUNT(*) FROM orders WHERE UserID = ? AND Status = 18",
                Integer.class, player.getUserId()) == 3);

        // draw leg wins (1.9 x 3.2), home leg loses, over 2 is a push (1.9 x 1)
        assertEquals(List.of(608.0, 0.0, 190.0), jdbcTemplate.queryForList(
                "SELECT Result FROM orders WHERE UserID = ? ORDER BY OrderID", Double.class, player.getUserId()));
        // a parlay with a lost leg is recorded as lost, though its first leg won
        assertEquals(List.of(1, 3, 1), jdbcTemplate.queryForList(
                "SELECT ResultStatus FROM orders WHERE UserID = ? ORDER BY OrderID", Integer.class, player.getUserId()));
        // 700 + 608 + 0 + 190 = 1498.
        assertEquals(1498, money(player), 0.01);
    }

    @Test
    void aCancelledMatchRefundsItsBets() throws Exception {
        long gid = gid();
        String league = unique("L"), teamH = unique("H"), teamC = unique("C");
        LocalDateTime start = start(3);
        feed("/standin/matches/ft_r", List.of(match(gid, league, teamH, teamC, start, "ior_MH", 1.95)));
        sportManager.matchFtR();
        UserInfo player = member(1000);
        betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player);

        // The cancelled match is fed as −1 for every score.
        feed("/standin/ftResults?gameDate=" + today(), List.of(ftResult(gid, league, teamH, teamC, start, -1, -1, -1, -1)));
        sportManager.fetchResult();
        // fetchResult alone, with no preSettle or settle, is expected to move the order to status
        // 1 and return the stake.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT Status FROM orders WHERE UserID = ?", Integer.class,
                player.getUserId()));
        // 1000 − 100 + 100.
        assertEquals(1000, money(player), 0.01);
    }

    /** The player's settled single bets: bet type -> "result status:paid". */
    private Map<Integer, String> paid(UserInfo player) {
        // Keyed by bet type in a TreeMap, so a second settled single of the same type would
        // replace the first; each test bets each type once, which lets the map size in await count
        // bets.
        Map<Integer, String> paid = new TreeMap<>();
        jdbcTemplate.queryForList("SELECT BetType, ResultStatus, Result FROM orders WHERE UserID = ? AND Status = 18",
                player.getUserId()).forEach(r -> paid.put(((Number) r.get("BetType")).intValue(),
                String.format("%d:%.2f", ((Number) r.get("ResultStatus")).intValue(), ((Number) r.get("Result")).doubleValue())));
        return paid;
    }
}
