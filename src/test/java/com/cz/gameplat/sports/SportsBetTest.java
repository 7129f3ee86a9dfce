/*
 * Exercises BetManager.bet against matches collected once for the whole class: @BeforeAll feeds
 * one open ft_r match with a full line, one match that has already started and two ft_p3 parlay
 * matches, and every test bets against those gids. Refusals go through refused(), which compares
 * the BusinessException message exactly, so any change in wording fails the test. Tests that
 * change shared settings, such as a match's bet limit or the parlay leg minimum, restore them in
 * finally blocks, because the matches and database state carry over between tests.
 */
package com.cz.gameplat.sports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.bean.BetParam;
import com.cz.gameplat.sports.bean.MatchBean;
import com.cz.gameplat.sports.bean.SportsBetConfigs;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.SportBetLimit;
import com.cz.gameplat.sports.manager.BetManager;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.sports.manager.SportWebManager;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.user.entity.UserInfo;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.data.redis.core.RedisTemplate;

/** Placing a bet (BetManager.bet): the checks against odds and line changes, limits and controls. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SportsBetTest extends SportsTestSupport {

    @Resource(name = "sportManager")
    SportManager sportManager;
    @Resource
    BetManager betManager;
    @Resource
    SportsService sportsService;
    @Resource
    SportWebManager sportWebManager;
    @Resource
    ConfigDao configDao;
    @Resource
    RedisTemplate<String, Object> redisTemplate;

    /**
     * With the per-class lifecycle these initializers run once, so every test shares the same
     * gids: gid is the open match, started has kicked off, and a and b are the two parlay legs.
     */
    long gid = gid(), started = gid(), a = gid(), b = gid();
    String league = unique("L");

    /**
     * May be non-static because of PER_CLASS. gid gets line ratio "1" with handicap odds 0.9 and
     * 0.95; started shares the league, so the match list test can show it is left out.
     */
    @BeforeAll
    void collectMatches() throws Exception {
        feed("/standin/matches/ft_r", List.of(match(gid, league, unique("H"), unique("C"), start(3),
                "ior_MH", 1.95, "ior_MC", 3.4, "ratio", "1", "ior_RH", 0.9, "ior_RC", 0.95),
                match(started, league, unique("H"), unique("C"), start(-1), "ior_MH", 1.95)));
        sportManager.matchFtR();
        String p3League = unique("L");
        feed("/standin/matches/ft_p3", List.of(
                match(a, p3League, unique("H"), unique("C"), start(3), "ior_MH", 1.9),
                match(b, p3League, unique("H"), unique("C"), start(3), "ior_MH", 2.0)));
        sportManager.matchFtP3();
    }

    @Test
    void playersSeeTheCollectedMatchesAndLeagues() throws Exception {
        // Only gid comes back for this league although started shares it, so a match already under
        // way stays out of the pre-match list.
        MatchBean page = sportWebManager.slaveMatchList("ft_ft_r", null, 1, 20, 0, league);
        assertEquals(List.of(gid), page.getMatchList().stream().map(m -> m.getGid()).collect(Collectors.toList()));
        assertTrue(page.getLeagueList().contains(league));
        // The count is queried before the config change so that a cached count exists for the
        // change to drop.
        assertTrue(sportWebManager.slaveQueryMatchNum("ft_ft_r") > 0);

        // a display setting changed in the back office drops the cached counts
        Config checkFinish = configDao.getByKey("checkfinish");
        // Either branch writes checkfinish through ConfigDao, inserting it disabled when missing
        // or saving it unchanged when present; in both cases the Redis key must disappear.
        if (checkFinish == null) {
            checkFinish = new Config();
            checkFinish.setConfigName("sport_config");
            checkFinish.setConfigKey("checkfinish");
            checkFinish.setConfigValue("false");
            checkFinish.setConfigType(1);
            checkFinish.setEnableStatus(0);
            configDao.save(checkFinish);
        } else {
            configDao.updateObject(checkFinish);
        }
        assertFalse(redisTemplate.hasKey("match_num_ft_ft_r"));
    }

    @Test
    void startedMatchChangedOddsOrLineAreRefusedUnlessThePlayerTakesTheNewOdds() throws Exception {
        UserInfo player = member(1000);
        // Each refusal isolates one check: started rejects any bet, 2.0 differs from the collected
        // 1.95, and line "0.5" differs from the collected ratio "1" even though the 0.9 odds
        // match.
        refused("赛事已开赛，不能下注！", bet(100, item("ft_ft_r", started, "ior_MH", 1.95f, "")), player);
        refused("当前赔率发生变化,重新下注", bet(100, item("ft_ft_r", gid, "ior_MH", 2.0f, "")), player);
        refused("当前盘口数据发生变化,请刷新页面重试！", bet(100, item("ft_ft_r", gid, "ior_RH", 0.9f, "0.5")), player);

        BetParam takeNew = bet(100, item("ft_ft_r", gid, "ior_MH", 2.0f, ""));
        // With autoMore the stale 2.0 is accepted, but the order is written at the current 1.95,
        // so CanWin is 100 × (1.95 − 1) = 95.
        takeNew.setAutoMore(true);
        Orders order = betManager.bet(takeNew, player);
        assertEquals(1.95, ((Number) order(order).get("Odds")).doubleValue(), 0.001);
        assertEquals(95, ((Number) order(order).get("CanWin")).doubleValue(), 0.01);
    }

    @Test
    void playerLimitsMatchLimitAndClosedMatch() throws Exception {
        UserInfo limited = member(1000);
        SportBetLimit limit = new SportBetLimit();
        limit.setUsername(limited.getAccount());
        // Per-player limits are stored as JSON text; ftSMinLimit 10 and ftSMaxLimit 50 put both
        // 100 and 5 out of range.
        limit.setContent("{\"ftSMinLimit\":10,\"ftSMaxLimit\":50}");
        limit.setStatus(1);
        limit.setCreateAt(new Date());
        sportsService.saveBetLimit(limit);
        refused("投注金额不符合限定金额，最高：50.0元！", bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), limited);
        refused("投注金额不符合限定金额，最少：10.0元！", bet(5, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), limited);

        UserInfo player = member(1000);
        String ctrl = "10_" + gid;
        try {
            // Sets a 150 limit on '10_' + gid: the first 100 fits, and a second 100 would reach
            // 200, so it is refused with 100 already staked and 50 left.
            sportsService.updateSportBetLimitMoney(gid, (short) 10, 150f);
            betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player);
            BusinessException e = assertThrows(BusinessException.class,
                    () -> betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player));
            assertTrue(e.getMessage().endsWith("已下注：100.0元,还能下注：50.0元！"), e.getMessage());

            // Once the match is closed, even 10, within the remaining 50, is refused.
            sportsService.updateSportStatus(gid, (short) 10);
            refused("该场比赛已禁止下注！", bet(10, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player);
        } finally {
            // Removes this match's control so later tests can bet on gid again.
            SportCache.deleteBetCtrl(ctrl);
        }
        // Only the first bet went through: 1000 − 100 = 900.
        assertEquals(900, money(player), 0.001);
    }

    @Test
    void aStakeAboveTheBalanceLeavesNoOrder() throws Exception {
        // The UC/USER_MONEY_LACK failure must come before any order is written: the orders count
        // stays 0 and the 50 balance is untouched.
        UserInfo player = member(50);
        BusinessException e = assertThrows(BusinessException.class,
                () -> betManager.bet(bet(100, item("ft_ft_r", gid, "ior_MH", 1.95f, "")), player));
        assertEquals("UC/USER_MONEY_LACK", e.getCode());
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM orders WHERE UserID = ?", Integer.class,
                player.getUserId()));
        assertEquals(50, money(player), 0.001);
    }

    @Test
    void parlayLegCountsFollowTheSettings() throws Exception {
        UserInfo player = member(1000);
        // A single leg is below the default parlay minimum of 2 that the message names.
        refused("下注最小串数为:2", bet(100, item("ft_ft_p3", a, "ior_MH", 1.9f, "")), player);

        SportsBetConfigs configs = sportsService.slaveGetBetConfig();
        // Raising the minimum to 3 makes a two-leg parlay fail; the finally block puts 2 back,
        // which the bet after it relies on.
        configs.setComprehensiveMinLimit(3);
        sportsService.updateSportBetConfig(configs);
        try {
            refused("不满足综合过关条件", bet(100, item("ft_ft_p3", a, "ior_MH", 1.9f, ""),
                    item("ft_ft_p3", b, "ior_MH", 2.0f, "")), player);
        } finally {
            configs.setComprehensiveMinLimit(2);
            sportsService.updateSportBetConfig(configs);
        }
        betManager.bet(bet(100, item("ft_ft_p3", a, "ior_MH", 1.9f, ""), item("ft_ft_p3", b, "ior_MH", 2.0f, "")), player);
        // Parlay odds multiply: 100 × 1.9 × 2.0 = 380 returned, less the 100 stake, gives CanWin
        // 280.
        assertEquals(280, jdbcTemplate.queryForObject("SELECT CanWin FROM orders WHERE UserID = ?", Double.class,
                player.getUserId()), 0.01);
    }

    @Test
    void aKickOffAtTwelveInTheMorningIsStoredAtMidnight() throws Exception {
        long midnight = gid();
        LocalDate day = start(0).toLocalDate();
        Map<String, Object> m = match(midnight, unique("L"), unique("H"), unique("C"), start(0), "ior_MH", 1.95);
        // The feed's "12:05a" is 12-hour text; it must be stored as 00:05 on the same day, not
        // 12:05.
        m.put("datetime", day.format(DateTimeFormatter.ofPattern("MM-dd")) + " 12:05a");
        feed("/standin/matches/ft_r", List.of(m));
        sportManager.matchFtR();
        assertEquals(day + " 00:05", jdbcTemplate.queryForObject(
                "SELECT DATE_FORMAT(datetime, '%Y-%m-%d %H:%i') FROM ft_ft_r WHERE gid = ?", String.class, midnight));
    }

    private void refused(String message, BetParam bet, UserInfo player) {
        assertEquals(message, assertThrows(BusinessException.class, () -> betManager.bet(bet, player)).getMessage());
    }
}
