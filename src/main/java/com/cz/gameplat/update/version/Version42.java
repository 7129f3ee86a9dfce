/*
 * Step 42 backfills the sport_result column of orders, orders_logs, orders_chuan and
 * orders_chuan_logs from the bk_result and ft_result tables, then has the cache cleared. Each
 * filled value is the four scores h_full, c_full, h_half and c_half joined by '|'. The first batch
 * links orders to results by ResultID. The second batch handles half-time orders whose ResultID is
 * 0 by matching league, teams and start time. bk_result is used for SportsType below 6, and
 * ft_result for SportsType above 5.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version42 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 42;
    }

    @Override
    public void update(JdbcTemplate jt) {
        // These statements join on ResultID and touch only rows with Status 1, 18 or 21. For
        // example, a result row with h_full 98, c_full 95, h_half 50 and c_half 47 writes
        // '98|95|50|47' into every matching order row. Each of the eight statements is the same
        // update against a different order table and result table, and batchUpdate sends them all
        // in one call.
        jt.batchUpdate(
                // 按赛果ID补充体育注单的赛果
                "UPDATE orders a, bk_result SET sport_result = concat(bk_result.h_full, '|', bk_result.c_full, '|', bk_result.h_half, '|',  bk_result.c_half) WHERE"
                        + " a.ResultID = bk_result.id AND a.SportsType < 6 AND  a.Status IN (1, 18 ,21);",
                "UPDATE orders_logs a, bk_result SET sport_result = concat(bk_result.h_full, '|', bk_result.c_full, '|', bk_result.h_half, '|',  bk_result.c_half) WHERE"
                        + "  a.ResultID = bk_result.id AND a.SportsType < 6 AND  a.Status IN (1, 18 ,21)",
                "UPDATE orders_chuan a, bk_result SET sport_result = concat(bk_result.h_full, '|', bk_result.c_full, '|', bk_result.h_half, '|',  bk_result.c_half) WHERE"
                        + "  a.ResultID = bk_result.id AND a.SportsType < 6 AND  a.Status IN (1, 18 ,21)",
                "UPDATE orders_chuan_logs a, bk_result SET sport_result = concat(bk_result.h_full, '|', bk_result.c_full, '|', bk_result.h_half, '|',  bk_result.c_half) WHERE"
                        + " a.ResultID = bk_result.id AND a.SportsType < 6 AND  a.Status IN (1, 18 ,21)",
                "UPDATE orders a, ft_result SET sport_result = concat(ft_result.h_full, '|', ft_result.c_full, '|', ft_result.h_half, '|',  ft_result.c_half) WHERE"
                        + "  a.ResultID = ft_result.id AND a.SportsType > 5 AND  a.Status IN (1, 18 ,21)",
                "UPDATE orders_logs a, ft_result SET sport_result = concat(ft_result.h_full, '|', ft_result.c_full, '|', ft_result.h_half, '|',  ft_result.c_half) WHERE"
                        + "  a.ResultID = ft_result.id AND a.SportsType > 5 AND  a.Status IN (1, 18 ,21)",
                "UPDATE orders_chuan a, ft_result SET sport_result = concat(ft_result.h_full, '|', ft_result.c_full, '|', ft_result.h_half, '|',  ft_result.c_half) WHERE"
                        + "  a.ResultID = ft_result.id AND a.SportsType > 5 AND  a.Status IN (1, 18 ,21)",
                "UPDATE orders_chuan_logs a, ft_result SET sport_result = concat(ft_result.h_full, '|', ft_result.c_full, '|', ft_result.h_half, '|',  ft_result.c_half) WHERE"
                        + "  a.ResultID = ft_result.id AND a.SportsType > 5 AND  a.Status IN (1, 18 ,21)"
        );

        // This batch covers rows the first batch cannot reach because their ResultID is 0. It
        // takes only IsHalf = 1 rows, matches them on league, SettleTeamH and SettleTeamC, and
        // applies no Status filter. The time test passes when start and game_date fall on the same
        // calendar day or lie less than 12 hours apart. For example, a start of 23:00 one day and
        // a game_date of 08:00 the next gives DATEDIFF 1 but TIMESTAMPDIFF 9, so the rows match. A
        // 12-hour gap across two days does not match.
        jt.batchUpdate(
                // 按联赛、球队和比赛时间补充无赛果ID的半场体育注单的赛果
                "UPDATE orders a, bk_result SET sport_result = concat(bk_result.h_full, '|', bk_result.c_full, '|', bk_result.h_half, '|', bk_result.c_half) WHERE"
                        + " a.IsHalf = 1 and a.ResultID = 0 and a.league = bk_result.league and a.SettleTeamH = bk_result.team_h and a.SettleTeamC = bk_result.team_c"
                        + " and ( DATEDIFF(a.start, bk_result.game_date)=0 or abs(TIMESTAMPDIFF(HOUR,a.start, bk_result.game_date)) < 12 ) AND a.SportsType < 6",
                "UPDATE orders_logs a, bk_result SET sport_result = concat(bk_result.h_full, '|', bk_result.c_full, '|', bk_result.h_half, '|', bk_result.c_half) WHERE"
                        + " a.IsHalf = 1 and a.ResultID = 0 and a.league = bk_result.league and a.SettleTeamH = bk_result.team_h and a.SettleTeamC = bk_result.team_c"
                        + " and ( DATEDIFF(a.start, bk_result.game_date)=0 or abs(TIMESTAMPDIFF(HOUR,a.start, bk_result.game_date)) < 12 ) AND a.SportsType < 6",
                "UPDATE orders_chuan a, bk_result SET sport_result = concat(bk_result.h_full, '|', bk_result.c_full, '|', bk_result.h_half, '|', bk_result.c_half) WHERE"
                        + " a.IsHalf = 1 and a.ResultID = 0 and a.league = bk_result.league and a.SettleTeamH = bk_result.team_h and a.SettleTeamC = bk_result.team_c"
                        + " and ( DATEDIFF(a.start, bk_result.game_date)=0 or abs(TIMESTAMPDIFF(HOUR,a.start, bk_result.game_date)) < 12 ) AND a.SportsType < 6",
                "UPDATE orders_chuan_logs a, bk_result SET sport_result = concat(bk_result.h_full, '|', bk_result.c_full, '|', bk_result.h_half, '|', bk_result.c_half) WHERE"
                        + " a.IsHalf = 1 and a.ResultID = 0 and a.league = bk_result.league and a.SettleTeamH = bk_result.team_h and a.SettleTeamC = bk_result.team_c"
                        + " and ( DATEDIFF(a.start, bk_result.game_date)=0 or abs(TIMESTAMPDIFF(HOUR,a.start, bk_result.game_date)) < 12 ) AND a.SportsType < 6",
                "UPDATE orders a, ft_result SET sport_result = concat(ft_result.h_full, '|', ft_result.c_full, '|', ft_result.h_half, '|', ft_result.c_half) WHERE"
                        + " a.IsHalf = 1 and a.ResultID = 0 and a.league = ft_result.league and a.SettleTeamH = ft_result.team_h AND a.SettleTeamC = ft_result.team_c"
                        + " and ( DATEDIFF(a.start, ft_result.game_date)=0 or abs(TIMESTAMPDIFF(HOUR,a.start, ft_result.game_date)) < 12 ) AND a.SportsType > 5",
                "UPDATE orders_logs a, ft_result SET sport_result = concat(ft_result.h_full, '|', ft_result.c_full, '|', ft_result.h_half, '|', ft_result.c_half) WHERE"
                        + " a.IsHalf = 1 and a.ResultID = 0 and a.league = ft_result.league and a.SettleTeamH = ft_result.team_h and a.SettleTeamC = ft_result.team_c"
                        + " and ( DATEDIFF(a.start, ft_result.game_date)=0 or abs(TIMESTAMPDIFF(HOUR,a.start, ft_result.game_date)) < 12 ) AND a.SportsType > 5",
                "UPDATE orders_chuan a, ft_result SET sport_result = concat(ft_result.h_full, '|', ft_result.c_full, '|', ft_result.h_half, '|', ft_result.c_half) WHERE"
                        + " a.IsHalf = 1 and a.ResultID = 0 and a.league = ft_result.league and a.SettleTeamH = ft_result.team_h and a.SettleTeamC = ft_result.team_c"
                        + " and ( DATEDIFF(a.start, ft_result.game_date)=0 or abs(TIMESTAMPDIFF(HOUR,a.start, ft_result.game_date)) < 12 ) AND a.SportsType > 5",
                "UPDATE orders_chuan_logs a, ft_result SET sport_result = concat(ft_result.h_full, '|', ft_result.c_full, '|', ft_result.h_half, '|', ft_result.c_half) WHERE"
                        + " a.IsHalf = 1 and a.ResultID = 0 and a.league = ft_result.league and a.SettleTeamH = ft_result.team_h and a.SettleTeamC = ft_result.team_c"
                        + " and ( DATEDIFF(a.start, ft_result.game_date)=0 or abs(TIMESTAMPDIFF(HOUR,a.start, ft_result.game_date)) < 12 ) AND a.SportsType > 5"
        );
    }

    @Override
    public String getVersionDesc() {
        return "1、新增HG、PG、JDB电子游戏;2、对体育报表、查询、采集、结算进行全方位优化处理;";
    }

    @Override
    public String getVersionName() {
        return "2.0.10.05";
    }

    /**
     * Passes the catch-all pattern '*' to cleanRedisWithPattern, so every key it matches is
     * dropped after the backfill, not only sports-related ones.
     */
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        cleanRedisWithPattern(redisTemplate, "*");
    }
}
